package com.peldator.aliprice.bean.request

/**
 * Paged favourites query; version has no Kotlin default, so callers pass 0.
 */
data class FavoriteRequestBean(
    val page: Int,          // 第几页
    val size: Int,          // 每页多少条
    val sort: String,       // new最新, cost降价
    val version: Int,       // 数据版本  默认0
    val language: String,   //语言简称
    val currency: String    // 货币单位
)
