/*
 * Holds price strings, time text, an integer timestamp and currencies.
 */
package com.peldator.aliprice.bean

data class PriceTrackBean(
    val m_local_price: String,
    var m_price: String,
    var time: String,// 时间
    val timestamp: Int,
    val currencies: Currencies,
)
