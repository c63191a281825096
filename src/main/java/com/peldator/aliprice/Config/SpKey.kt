package com.peldator.aliprice.config

/**
 * Default values read from SpUtils when nothing is stored yet: the app's default language, ENGLISH.
 */
object SpKey {
    val SP_DEFAULT_LANGUAGE_CODE = LanguageEnum.ENGLISH.getLanguageCode()
    val SP_DEFAULT_LANGUAGE_NAME = LanguageEnum.ENGLISH.getLanguageName()
    val SP_DEFAULT_LANGUAGE_ENGLISH_NAME = LanguageEnum.ENGLISH.getLanguageEnglishName()
}
