package com.dalnedor.sbregquery.entity

/**
 * 首页广告: banner items in data, registration menu entries in menu.
 */
class ADResult(var data: List<ADItem> = listOf(), var menu: List<MenuData> = listOf()) {
    class MenuData
}
