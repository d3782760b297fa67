/*
 * Holds two integer prices for a registration type: an ordinary price and a speed price.
 */
package com.dalnedor.sbregquery.entity

data class MainRegTypePriceBean(var ordinaryPrice: Int, var speedPrice: Int)
