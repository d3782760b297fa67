package com.dalnedor.sbregquery.entity

/**
 * The trademark an ordinary registration order is for: type ("1" graphic, "2" text, "3" both),
 * name and picture url.
 */
class Intelligent(var type: String = "", var name: String = "", var pic: String = "")
