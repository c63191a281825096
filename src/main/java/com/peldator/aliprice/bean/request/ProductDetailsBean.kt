/*
 * Immutable request data: a keyword string, integer fields is_notice and type, language and
 * currency.
 */
package com.peldator.aliprice.bean.request

data class ProductDetailsBean(
    val keyword: String,   // 要查询的商品id或者链接入seller页面中获取到的商品链接
    val is_notice: Int,
    val type: Int,
    val language: String,   //语言简称
    val currency: String    // 货币单位
)
