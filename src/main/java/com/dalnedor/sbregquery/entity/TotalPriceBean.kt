/*
 * Carries one total price, kept as a string rather than a number.
 */
package com.dalnedor.sbregquery.entity

data class TotalPriceBean (
        var totalPrice: String
)
