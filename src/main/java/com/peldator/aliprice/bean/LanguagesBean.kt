/*
 * Mutable data holder pairing a language code with two names and an integer logo.
 */
package com.peldator.aliprice.bean

data class LanguagesBean(
    var code:String,
    var language: String,
    var logo: Int,
    var englishLanguage: String
)
