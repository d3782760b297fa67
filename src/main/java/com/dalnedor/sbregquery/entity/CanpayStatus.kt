/*
 * Pairs a list of Status entries with a count held as a String.
 */
package com.dalnedor.sbregquery.entity

data class CanpayStatus(var info: List<Status>, var count: String)
