/*
 * One currency entry whose letter, pinyin and isLetter fields stay reassignable after
 * construction, unlike the rest.
 */
package com.peldator.aliprice.bean

data class SortCurrencyBean(
    var letter: String,
    var pinyin: String,
    var isLetter: Boolean,
    val country: String,
    val currency: String,
    val lang: String,
    val name: String,
    val symbol: String
)
