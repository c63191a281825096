/*
 * Immutable record of one currency's country, language, name and symbol.
 */
package com.peldator.aliprice.bean

data class AllCurrencyBean(
    val country: String,
    val currency: String,
    val lang: String,
    val name: String,
    val symbol: String
)
