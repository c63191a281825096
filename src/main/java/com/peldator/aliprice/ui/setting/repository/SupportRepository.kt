/*
 * Sends a support message. The email and message are packed into a SupportBean along with the
 * stored language English name and currency name. Each of those two has a default: the
 * default-language key and "USD". Gson turns the bean into JSON, and the JSON is sent with a
 * timestamp and a signature.
 */
package com.peldator.aliprice.ui.setting.repository

import com.peldator.aliprice.base.BaseRepository
import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.request.SupportBean
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.utils.SpUtils
import com.google.gson.Gson

class SupportRepository : BaseRepository() {

    suspend fun support(email: String, message: String): AliPriceBean<String>? {
        val json = Gson().toJson(
            SupportBean(
                email, message,
                SpUtils.value("languageEnglishName", SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String,
                SpUtils.value("currency_name", "USD") as String
            )
        )
        val st = System.currentTimeMillis()
        // The signature is made from the exact json string and st that are sent on the next line.
        val sign = ApiClient.jsonSing(json, st)
        return apiCall { ApiClient.instance.support(json, st, sign) }
    }
}
