/*
 * Holds one product record as an immutable-by-default Kotlin data class: identifiers, price
 * strings, rating and review counts, shop details, timestamps, and nested ShowPrice and Currencies
 * values.
 */
package com.peldator.aliprice.bean

/**
 * Only coupons and shop_name accept null. show_price, time_update and searchTime are var, so
 * reassigning them changes the generated equals and hashCode, which matters while an instance sits
 * in a hash-based set or map.
 */
data class ProductDetailsInfoBean(
        val adid: Int,
        val catid: Int,
        val coupons: String?,
        val expired: Int,
        val fav_price: String,
        val href: String,             //商品详情地址
        val is_favorite: Boolean,
        val is_products: Int,
        val is_subscribe: Int,
        val itao_count: Int,
        val m_price: String,
        val orders: Int,
        val ownermemberid: Long,
        val picture: String,            //商品图片地址
        val positive: Double,
        val price: String,
        val price_drop: Int,
        val r_count: Int,
        val rating: Int,
        val real_url: String,
        val reviews_count: Int,
        val same_count: Int,
        val score: Int,
        val rating_star: Double,
        val shop_id: Int,
        val shop_name: String?,
        var show_price: ShowPrice,
        val sku_id: Long,                //商品id
        val styleid: Int,
        var time_update: Long,
        val title: String,              //商品名称
        val usd_price: String,
        var searchTime: Long,
        val currencies: Currencies,
        val fav_time: Long
)
