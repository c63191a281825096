package com.peldator.aliprice.bean

/**
 * 当前语言包支持的货币信息
code：货币代号
country: 所属国家
lang:    语言
name:    货币全名
symbol:  货币符号
 */
data class CurCurrencies(
    val code: String,
    val country: String,
    val lang: String,
    val name: String,
    val symbol: String
)
