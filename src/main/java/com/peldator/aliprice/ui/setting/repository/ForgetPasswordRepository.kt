/*
 * Sends a password-reset request for an email, building a RestPwdBean with the stored language and
 * currency names, serialising it to JSON and passing it to ApiClient on the IO dispatcher; any
 * exception yields null instead of a response.
 */
package com.peldator.aliprice.ui.setting.repository

import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.request.RestPwdBean
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.utils.SpUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ForgetPasswordRepository {

    suspend fun findPassWord(email: String): AliPriceBean<String>? =
        try {
            withContext(Dispatchers.IO) {
                val gson = Gson()
                val languageName: String = SpUtils.value(
                    "languageEnglishName",
                    SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME
                ) as String

                // Falls back to "USD" when no currency name has been saved.
                val currencyName = SpUtils.value("currency_name", "USD") as String

                val bean = RestPwdBean(email, languageName, currencyName)
                val params = gson.toJson(bean)
                // The one timestamp goes into both jsonSing and restPwd, so the two calls take the
                // same value.
                val timestamp = System.currentTimeMillis()
                val sing = ApiClient.jsonSing(params, timestamp)
                ApiClient.instance.restPwd(params, timestamp, sing)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

}
