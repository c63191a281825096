/*
 * Pairs a parsed numeric amount with its nullable source text.
 */
package com.peldator.aliprice.bean

data class ParseMoneyBean(
    val parseMoney: Double,
    val originalMoney: String?
)
