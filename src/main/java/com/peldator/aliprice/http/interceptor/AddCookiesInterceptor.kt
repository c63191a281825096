/*
 * Adds language, device and currency headers to each outgoing request, reading language and
 * currency from SpUtils with fallback defaults, then passes the rebuilt request down the chain.
 */
package com.peldator.aliprice.http.interceptor

import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.utils.SpUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AddCookiesInterceptor : Interceptor {

    companion object {
        private val TAG = AddCookiesInterceptor::class.java.simpleName
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Both stored values must be Strings, since the casts throw otherwise.
        val builder: Request.Builder = chain.request().newBuilder()
            .addHeader("language", SpUtils.value("languageEnglishName", SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String)
            .addHeader("device", "android")
            .addHeader("currency", SpUtils.value("currency_name", "USD") as String)
        return chain.proceed(builder.build())
    }

}
