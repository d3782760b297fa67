/*
 * Data holder for one image, given only by its URL string.
 */
package com.dalnedor.sbregquery.entity

data class AutoImage(var url: String)
