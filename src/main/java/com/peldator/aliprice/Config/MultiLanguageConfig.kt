/*
 * Stores the chosen interface language in shared preferences and applies it to Android resources.
 * init must run once before instance(), attachBaseContext or any method; otherwise instance()
 * throws. The language code is re-read from preferences on every access. A write by updateLanguage
 * therefore takes effect on the next setConfiguration or attachBaseContext.
 */
package com.peldator.aliprice.config

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build

import androidx.core.os.ConfigurationCompat

import com.peldator.aliprice.utils.SpUtils

import java.util.Locale

class MultiLanguageConfig private constructor(
    val context: Context,
) {

    /**
     * Read fresh each time, passing SpKey.SP_DEFAULT_LANGUAGE_CODE as the default. The cast throws
     * if the stored value is not a String.
     */
    private val languageLocale:Locale
    get() {
        val languageCode = SpUtils.value("languageCode", SpKey.SP_DEFAULT_LANGUAGE_CODE) as String
        return Locale(languageCode)
    }

    /**
     * Changes, in place, the resources of the context given to init, not those of the caller's
     * context.
     */
    fun setConfiguration() {
        val locale = languageLocale
        val resources = context.resources
        val configuration = resources.configuration
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale)
        } else {
            configuration.locale = locale
        }
        val dm = context.resources.displayMetrics
        context.resources.updateConfiguration(configuration, dm)
    }

    /**
     * Preferences are written before setConfiguration, which reads them back. For example, "de"
     * becomes Locale("de").
     */
    fun updateLanguage(languageCode: String, languageName: String, englishName: String) {
        SpUtils.putValue("languageCode", languageCode)
        SpUtils.putValue("language", languageName)
        SpUtils.putValue("languageEnglishName", englishName)
        setConfiguration()
    }

    private fun createConfigurationResources(context: Context): Context {
        val resources: Resources = context.resources
        val configuration: Configuration = resources.configuration
        configuration.setLocale(languageLocale)
        return context.createConfigurationContext(configuration)
    }

    fun systemCountry():String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Takes the first locale in the system's preference list.
            val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
            return locale.country
        } else {
            // System resources are not changed by setConfiguration, so the country follows the
            // device setting.
            val locale = Resources.getSystem().configuration.locale
            return locale.country
        }
    }

    companion object {
        @Volatile
        private var instance: MultiLanguageConfig? = null

        /**
         * Uses double-checked locking, so only the first context is kept; later calls with another
         * context are ignored.
         */
        fun init(context: Context) {
            if (instance == null) {
                synchronized(MultiLanguageConfig::class) {
                    if (instance == null) {
                        instance = MultiLanguageConfig(context)
                    }
                }
            }

        }

        fun instance(): MultiLanguageConfig {
            if (instance == null) {
                throw IllegalStateException("请在Application中进行初始化操作")
            }
            return instance!!
        }

        /**
         * On N and above, the returned context carries the locale and must be used as the base.
         * Below N, the init context's resources are changed instead, and the given context is
         * returned as is.
         */
        fun attachBaseContext(context: Context): Context {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return instance().createConfigurationResources(context)
            } else {
                instance().setConfiguration()
                return context
            }
        }

    }
}
