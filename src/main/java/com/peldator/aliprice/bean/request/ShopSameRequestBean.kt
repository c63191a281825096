/*
 * Pairs a Long sku_id and String adid with order, orderby, Int page and size, language and
 * currency.
 */
package com.peldator.aliprice.bean.request

data class ShopSameRequestBean(
    val sku_id: Long,
    val adid: String,
    val order: String,
    val orderby: String,
    val page: Int,
    val size: Int,
    val language: String,
    val currency: String,
)
