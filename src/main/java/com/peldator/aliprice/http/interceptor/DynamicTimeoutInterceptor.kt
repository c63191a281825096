/*
 * Raises the connect, read and write timeouts to 40 seconds for two slow endpoints, applying them
 * to that single call through the chain.
 */
package com.peldator.aliprice.http.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class DynamicTimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().toString()
        // Matches anywhere in the full URL string, query included.
        if (url.contains("v2/Item/searchImage") || url.contains("v2/Item/getCateItems")) {
            return chain.withConnectTimeout(40, TimeUnit.SECONDS)
                .withReadTimeout(40, TimeUnit.SECONDS)
                .withWriteTimeout(40, TimeUnit.SECONDS)
                .proceed(request)
        } else {
            return chain.proceed(request)
        }
    }
}
