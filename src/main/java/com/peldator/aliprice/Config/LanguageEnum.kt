/*
 * Lists the interface languages the app offers. Each has a display name in its own language, a
 * two-letter code of the kind Locale accepts, a logo resource and a lowercase English name. The
 * fields are private and are read only through the getters below.
 */
package com.peldator.aliprice.config

import com.peldator.aliprice.R

// 应用支持多国语言枚举
enum class LanguageEnum(
    private val languageName:String,
    private val languageCode:String,
    private val languageLogo:Int,
    private val languageEnglishName:String,
) {
    /**
     * Declaration order fixes the order values() returns and each entry's ordinal, so reordering
     * changes both.
     */
    ENGLISH("English", "en", R.mipmap.english, "english"),
    RUSSIAN("P\u0443\u0441\u0441\u043a\u0438\u0439", "ru", R.mipmap.russian, "russian"),
    SPANISH("Español", "es", R.mipmap.spanish, "spanish"),
    PORTUGUESE("Português", "pt", R.mipmap.portuguese, "portuguese"),
    GERMAN("Deutsche", "de", R.mipmap.german, "german"),
    FRENCH("Français", "fr", R.mipmap.french, "french"),
    POLISH("Polski", "pl", R.mipmap.polish, "polish"),
    TURKISH("T\u00fcrk\u00e7e", "tr", R.mipmap.turkish, "turkish"),
    ITALIAN("Italiano", "it", R.mipmap.italian, "italian"),
    KOREAN("한국어", "ko", R.mipmap.korrea, "korean")
    ;

    fun getLanguageName(): String {
        return languageName
    }

    fun getLanguageCode(): String {
        return languageCode
    }

    fun getLanguageLogo(): Int {
        return languageLogo
    }

    fun getLanguageEnglishName(): String {
        return languageEnglishName
    }

}
