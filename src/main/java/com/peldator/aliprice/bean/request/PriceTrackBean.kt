package com.peldator.aliprice.bean.request

/**
 * 价格追踪
 */
data class PriceTrackBean(
    val sku_id: Long,
    val adid: Int,              // 1code 2data
    val day: Int,               // 要最近几天内的监控多少天传30 / 60 / 90
    val language: String,       // en
    val currency: String        // $
)
