package com.peldator.aliprice.http

import com.peldator.aliprice.Config.APIUtils
import okhttp3.HttpUrl
import okhttp3.Interceptor

object Api {
    /**
     * The about page, the one the Java version opens too.
     */
    const val ABOUT_US = APIUtils.URL_AboutUS

    /**
     * The share page: a shared product's link is this address followed by its encrypted "skuId-adid-language-currency".
     */
    const val SHARE_OUTSIDE = "https://m.shopcompare.example/share/"

    /**
     * The setting that points the app's hosts at another server: the system property "aliprice.server" (for example
     * http://127.0.0.1:8765) turns https://HOST/PATH?QUERY into <server>/HOST/PATH?QUERY. Unset, every address stays
     * the one the code names.
     */
    fun url(address: String): String {
        val server = System.getProperty("aliprice.server")
        val url = HttpUrl.parse(address)
        if (server.isNullOrEmpty() || url == null || address.startsWith(server)) {
            return address
        }
        return server + "/" + url.host() + url.encodedPath() + (url.encodedQuery()?.let { "?$it" } ?: "")
    }

    /** Sends each request of an OkHttp client to the address that [url] gives it. */
    val mapping = Interceptor { it.proceed(it.request().newBuilder().url(url(it.request().url().toString())).build()) }
}
