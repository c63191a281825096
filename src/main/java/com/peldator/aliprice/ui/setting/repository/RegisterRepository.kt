/*
 * Registers accounts and performs Twitter, VK and Facebook sign-in by posting signed JSON requests
 * through ApiClient. Each method builds a request bean from its arguments plus the saved language
 * English name and currency name, falling back to SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME and
 * "USD". The bean is serialized with Gson, and the JSON is signed by ApiClient.jsonSing together
 * with a millisecond timestamp. Registration sends its call through the inherited apiCall, while
 * each social login runs on the IO dispatcher and turns any exception into a null result.
 */
package com.peldator.aliprice.ui.setting.repository

import com.peldator.aliprice.base.BaseRepository
import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.LoginInfoBean
import com.peldator.aliprice.bean.RegisterBean
import com.peldator.aliprice.bean.request.FaceBookRequestBean
import com.peldator.aliprice.bean.request.RegisterRequestBean
import com.peldator.aliprice.bean.request.TwitterRequestBean
import com.peldator.aliprice.bean.request.VkRequestBean
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.utils.SpUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RegisterRepository : BaseRepository() {
    suspend fun userRegister(username: String, email: String, password: String): AliPriceBean<RegisterBean>? {
        val gson = Gson()
        val languageEnglishName = SpUtils.value("languageEnglishName", SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String
        val currencyName = SpUtils.value("currency_name", "USD") as String
        val registerBean = RegisterRequestBean(username, email, password, languageEnglishName, currencyName)
        val json = gson.toJson(registerBean)
        // The same json string and timestamp go to jsonSing and to the request, so the body must
        // not be rebuilt or re-serialized between signing and sending.
        val s = System.currentTimeMillis()
        val jsonSing = ApiClient.jsonSing(json, s)
        // Only the network call is wrapped by apiCall; the preference reads, casts, serialization
        // and signing above run first, so an exception there reaches the caller.
        return apiCall { ApiClient.instance.register(json, s, jsonSing) }
    }

    suspend fun twitterLogin(accessToken: String, accessTokenSecret: String): AliPriceBean<LoginInfoBean>? {
        return try {
            // Everything inside, including the preference reads and casts, runs on Dispatchers.IO
            // rather than the caller's dispatcher.
            withContext(Dispatchers.IO) {
                val gson = Gson()
                val languageEnglishName =
                    SpUtils.value("languageEnglishName", SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String
                val currencyName = SpUtils.value("currency_name", "USD") as String
                val bean = TwitterRequestBean(accessToken, accessTokenSecret, languageEnglishName, currencyName)
                val json = gson.toJson(bean)
                val s = System.currentTimeMillis()
                val jsonSing = ApiClient.jsonSing(json, s)
                ApiClient.instance.twitterLogin(json, s, jsonSing)
            }
        } catch (e: Exception) {
            // Any Exception, whether from a cast, serialization or the network, is printed and
            // becomes a null return.
            e.printStackTrace()
            null
        }
    }

    /**
     * accessTokenSecret may be null and is passed unchanged into VkRequestBean, so Gson serializes
     * whatever the bean holds.
     */
    suspend fun vKLogin(accessToken: String, accessTokenSecret: String?): AliPriceBean<LoginInfoBean>? {
        return try {
            withContext(Dispatchers.IO) {
                val gson = Gson()
                val languageEnglishName =
                    SpUtils.value("languageEnglishName", SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String
                val currencyName = SpUtils.value("currency_name", "USD") as String
                val bean = VkRequestBean(accessToken, accessTokenSecret, languageEnglishName, currencyName)
                val json = gson.toJson(bean)
                val s = System.currentTimeMillis()
                val jsonSing = ApiClient.jsonSing(json, s)
                ApiClient.instance.vkLogin(json, s, jsonSing)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Unlike Twitter and VK, this request carries only the access token with no secret.
     */
    suspend fun faceBookLogin(accessToken: String): AliPriceBean<LoginInfoBean>? {
        return try {
            withContext(Dispatchers.IO) {
                val gson = Gson()
                val languageEnglishName =
                    SpUtils.value("languageEnglishName", SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String
                val currencyName = SpUtils.value("currency_name", "USD") as String
                val bean = FaceBookRequestBean(accessToken, languageEnglishName, currencyName)
                val json = gson.toJson(bean)
                val s = System.currentTimeMillis()
                val jsonSing = ApiClient.jsonSing(json, s)
                ApiClient.instance.faceBookLogin(json, s, jsonSing)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
