/*
 * Holds one shop listing as a data class that nests a Currencies value and a ShowPrice value
 * beside plain price, rating, shop and link fields.
 */
package com.peldator.aliprice.bean

/**
 * Every property is val, but the nested ShowPrice keeps price as var, so a held instance's shown
 * price can still change.
 */
data class ShopSameBean(
    val adid: Int,
    val catid: Int,
    val cj_name: String,
    val coupons: String,
    val currencies: Currencies,
    val expired: Int,
    val href: String,
    val lowprice: String,
    val m_price: String,
    val orders: Int,
    val picture: String,
    val positive: Double,
    val price: Double,
    val price_drop: Int,
    val rating: Int,
    val real_url: String,
    val score: Int,
    val shop_id: Int,
    val shop_name: String,
    val show_price: ShowPrice,
    val sku_id: Long,
    val source: String,
    val styleid: Int,
    val time_update: Int,
    val title: String,
    val usd_price: String,
    val rating_star: Double
)
