package com.dalnedor.sbregquery.util

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.annotations.Expose

/**
 * Leaves out fields marked @Expose, which TypeTwo uses for its UI-only select flag, so the
 * goods_info tree holds only id, name, code, pid and children.
 */
class MenuTreeExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes) = f.getAnnotation(Expose::class.java) != null

    override fun shouldSkipClass(clazz: Class<*>) = false
}
