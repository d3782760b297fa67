package com.dalnedor.sbregquery.entity

/**
 * The trademark an ordinary registration order is for, as order/show sends it with the order.
 */
class Intelligent
