/*
 * Sends a change-password request to the server. The three password values, together with the
 * stored language and currency, are serialised to JSON, signed with the current time, and sent
 * through ApiClient on the IO dispatcher. Any exception raised while building or sending the
 * request is printed and turned into a null return value.
 */
package com.peldator.aliprice.ui.setting.repository

import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.request.ChangePasswordBean
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.utils.SpUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChangePasswordRepository {
    suspend fun changePassword(
        password: String,
        newPassword: String,
        reNewPassword: String
    ): AliPriceBean<String>? {
        try {
            return withContext(Dispatchers.IO) {
                val gson = Gson()
                // Reads the saved preference or its default. A stored value that is not a String
                // makes the cast throw, and the catch below turns that into null.
                val language =
                    SpUtils.value("languageEnglishName", SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String
                val currency =
                    SpUtils.value("currency_name", "USD") as String
                val jsonString = gson.toJson(
                    ChangePasswordBean(
                        password,
                        newPassword,
                        reNewPassword, language, currency
                    )
                )
                val time = System.currentTimeMillis()
                // The same timestamp is passed to both the signing call and the request, so the
                // signature matches the time that is sent.
                val sign = ApiClient.jsonSing(jsonString, time)
                ApiClient.instance.changePwd(jsonString, time, sign)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

}
