/*
 * Immutable value holder for a currency's code, name, language, country and symbol.
 */
package com.peldator.aliprice.bean

data class Currencies(
    val code: String,
    val name: String,
    val lang: String,
    val country: String,
    val symbol: String
)
