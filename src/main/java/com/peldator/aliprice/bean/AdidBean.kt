package com.peldator.aliprice.bean

/**
 * @param adid 广告id
 * @param name 广告名称
 * @param url 官网 url 地址
 * @param appUrl 应用内 url 地址
 *
 */
data class AdidBean(
    val adid: Int,
    val name: String,
    val url: String,
    val appUrl: String
)
