/*
 * Holds a Long sku_id, an Int adid, Int page and size, plus language and currency.
 */
package com.peldator.aliprice.bean.request

data class ReviewRequestBean(
    val sku_id: Long,
    val adid: Int,
    val page: Int,
    val size: Int,
    val language: String,
    val currency: String,
)
