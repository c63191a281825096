/*
 * Immutable record for one product entry, holding prices as strings, counts and ids as numbers,
 * and nested ShowPrice and Currencies values.
 */
package com.peldator.aliprice.bean

data class Item(
    val adid: Int,
    val catid: Int,
    val cj_name: String,
    val coupons: String,
    val expired: Int,
    val href: String,
    val lowprice: String,
    val m_price: String,
    val orders: Int,
    val picture: String,
    val positive: Double,
    val price: String,
    val price_drop: Int,
    val rating: Int,
    val rating_star: Double,
    val real_url: String,
    val score: Int,
    val shop_id: Int,
    val shop_name: String,
    val show_price: ShowPrice,
    val sku_id: Long,
    val styleid: Int,
    val time_update: Int,
    val title: String,
    val usd_price: String,
    val currencies: Currencies
)
