/*
 * Builds signed login requests for four routes: username and password, Twitter, VK and Facebook.
 * Each one goes to ApiClient through BaseRepository's apiCall. Every method follows the same
 * sequence. It serializes a request bean with Gson, adding the stored language and currency
 * preferences, then stamps the current time. It computes a signature from that JSON and time, and
 * sends all three together. The same time variable goes to jsonSing and to the API call, so the
 * signature and the request carry one value.
 */
package com.peldator.aliprice.ui.setting.repository

import com.peldator.aliprice.base.BaseRepository
import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.LoginInfoBean
import com.peldator.aliprice.bean.request.FaceBookRequestBean
import com.peldator.aliprice.bean.request.LoginRequestBean
import com.peldator.aliprice.bean.request.TwitterRequestBean
import com.peldator.aliprice.bean.request.VkRequestBean
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.utils.SpUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginRepository : BaseRepository() {

    suspend fun userLogin(username: String, password: String): AliPriceBean<LoginInfoBean>? {
        // Only this method switches to Dispatchers.IO; the other three read SpUtils and serialize
        // with Gson on whatever dispatcher the caller uses.
        return withContext(Dispatchers.IO) {
            // The `as String` casts throw if SpUtils.value hands back null or a non-String for the
            // language or currency key, instead of falling back to a default.
            var loginJson = Gson().toJson(
                LoginRequestBean(
                    username, password, SpUtils.value(
                        "languageEnglishName",
                        SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME
                    ) as String, SpUtils.value(
                        "currency_name",
                        "USD"
                    ) as String
                )
            )
            val time = System.currentTimeMillis()
            // loginJson is sent exactly as signed; changing it after this line would send a body
            // that no longer matches loginSign.
            val loginSign = ApiClient.jsonSing(loginJson, time)
            apiCall { ApiClient.instance.login(loginJson, time, loginSign) }
        }
    }

    suspend fun twitterLogin(accessToken: String, accessTokenSecret: String): AliPriceBean<LoginInfoBean>? {
        var twitterJson = Gson().toJson(
            TwitterRequestBean(
                accessToken, accessTokenSecret, SpUtils.value(
                    "languageEnglishName",
                    SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME
                ) as String, SpUtils.value(
                    "currency_name",
                    "USD"
                ) as String
            )
        )
        val time = System.currentTimeMillis()
        val twitterSign = ApiClient.jsonSing(twitterJson, time)
        return apiCall { ApiClient.instance.twitterLogin(twitterJson, time, twitterSign) }
    }
    /**
     * Unlike twitterLogin, accessTokenSecret may be null here and is passed into VkRequestBean as
     * is.
     */
    suspend fun vKLogin(accessToken: String, accessTokenSecret: String?): AliPriceBean<LoginInfoBean>? {
        var loginJson = Gson().toJson(
            VkRequestBean(
                accessToken, accessTokenSecret, SpUtils.value(
                    "languageEnglishName",
                    SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME
                ) as String, SpUtils.value(
                    "currency_name",
                    "USD"
                ) as String
            )
        )
        val time = System.currentTimeMillis()
        val loginSign = ApiClient.jsonSing(loginJson, time)
        return apiCall { ApiClient.instance.vkLogin(loginJson, time, loginSign) }
    }

    /**
     * Facebook sends only the access token; language and currency are added the same way as in the
     * other routes.
     */
    suspend fun faceBookLogin(accessToken: String): AliPriceBean<LoginInfoBean>? {
        var loginJson = Gson().toJson(
            FaceBookRequestBean(
                accessToken, SpUtils.value(
                    "languageEnglishName",
                    SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME
                ) as String, SpUtils.value(
                    "currency_name",
                    "USD"
                ) as String
            )
        )
        val time = System.currentTimeMillis()
        val loginSign = ApiClient.jsonSing(loginJson, time)
        return apiCall { ApiClient.instance.faceBookLogin(loginJson, time, loginSign) }
    }

}
