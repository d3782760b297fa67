/*
 * Holds one non-null string, pay, in a data class.
 */
package com.dalnedor.sbregquery.entity

data class PayUrlBean(var pay: String)
