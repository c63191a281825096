package com.peldator.aliprice.bean

/**
 * 阿里返回数据
 */
data class AliPriceBean<T>(
    val data: T,
    val code: Int,
    val errMsg: String
)
