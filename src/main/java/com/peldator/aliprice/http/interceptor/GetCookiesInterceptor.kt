/*
 * Passes each response through unchanged, logging its URL and userid header, and clears the stored
 * "userInfo" entry when the server sends a userid of "0".
 */
package com.peldator.aliprice.http.interceptor

import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.SpUtils
import okhttp3.Interceptor
import okhttp3.Response

class GetCookiesInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse: Response = chain.proceed(chain.request())
        val headers = originalResponse.headers()
        ALogUtils.e("GetCookiesInterceptor", "url:" + originalResponse.request().url().toString() + "=====userId:" + headers["userid"])
        // A missing header reads as null, which never equals "0", so nothing is removed.
        if (headers["userid"] == "0") {
            SpUtils.removeValue("userInfo")
        }
        return originalResponse
    }
}
