package com.dalnedor.sbregquery.util

import android.text.method.ReplacementTransformationMethod

/** Shows lower-case letters as upper case; the text itself keeps its case. */
class A2bigA : ReplacementTransformationMethod() {
    override fun getOriginal() = LOWER

    override fun getReplacement() = UPPER

    private companion object {
        val LOWER = CharArray(26) { 'a' + it }
        val UPPER = CharArray(26) { 'A' + it }
    }
}
