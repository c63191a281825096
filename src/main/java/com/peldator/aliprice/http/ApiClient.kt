/*
 * Builds Retrofit clients for ApiService that share one persistent cookie jar, and computes
 * request signatures from those same stored cookies. Each read of instance or instanceLongConnect
 * builds a fresh OkHttpClient and Retrofit, and the two differ only in timeouts. Nothing is cached
 * between reads. jsonSing reads the stored cookie_id, so its output changes once that cookie is
 * stored or removed.
 */
package com.peldator.aliprice.http

import com.peldator.aliprice.app.ALiPrice
import com.peldator.aliprice.http.interceptor.AddCookiesInterceptor
import com.peldator.aliprice.http.interceptor.GetCookiesInterceptor
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.Utils.ApiSingUtil
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {

    private val TAG = ApiClient::class.java.simpleName

    /**
     * Every client built here shares this jar. It keeps cookies in SharedPreferences, which is
     * also where jsonSing and the logging below read them back.
     */
    var cookieJars: ClearableCookieJar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(ALiPrice.inst.appContext()))

    val instance: ApiService
        get() {
            // Loaded only to log cookie names, so values never reach the log.
            val cookie = SharedPrefsCookiePersistor(ALiPrice.inst.appContext()).loadAll()

            ALogUtils.e(TAG, "cookie信息:" + cookie.map { it.name() }.toString())
            //配置OkHttpClient
            val client = OkHttpClient()
                .newBuilder() //OkHttp Cookies 持久化
                .cookieJar(cookieJars)
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(AddCookiesInterceptor())
                .addInterceptor(GetCookiesInterceptor())
                .addInterceptor(Api.mapping)
                .build()
            // Relative ApiService paths resolve against this base URL, and Gson parses the
            // responses.
            return Retrofit.Builder()
                .baseUrl("https://api.price-tracker.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build().create(ApiService::class.java)
        }

    /**
     * Same setup as instance, but with a 40 s connect timeout and 20 s read and write timeouts
     * instead of 5 s each, for slower calls.
     */
    val instanceLongConnect: ApiService
        get() {
            val cookie = SharedPrefsCookiePersistor(ALiPrice.inst.appContext()).loadAll()
            ALogUtils.e(TAG, "cookie信息:" + cookie.map { it.name() }.toString())
            //配置OkHttpClient
            val client = OkHttpClient()
                .newBuilder() //OkHttp Cookies 持久化
                .cookieJar(cookieJars)
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(AddCookiesInterceptor())
                .addInterceptor(GetCookiesInterceptor())
                .addInterceptor(Api.mapping)
                .build()
            return Retrofit.Builder()
                .baseUrl("https://api.price-tracker.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build().create(ApiService::class.java)
        }


    /**
     * Wraps a string as a text/plain body, for multipart fields such as the signature.
     */
    fun toRequestBody(value: String): RequestBody {
        return RequestBody.create(MediaType.get("text/plain"), value)
    }

    /**
     * Builds the signing string as cookie_id, then data, then t and key, skipping cookie_id or
     * data when absent, and returns ApiSingUtil.encode of it. Example: jsonData "{}", time 5 and
     * stored cookie_id c1 give cookie_id=c1&data={}&t=5&key= followed by the key. With null
     * jsonData and no cookie, only the t and key part remains.
     */
    fun jsonSing(jsonData: String?, time: Long): String {
        val cookie = SharedPrefsCookiePersistor(ALiPrice.inst.appContext()).loadAll()
        var cookieId: String? = null
        // the first "cookie_id" cookie wins
        if (cookie != null) {
            for (item in cookie) {
                if ("cookie_id" == item.name()) {
                    cookieId = item.value()
                    break
                }
            }
        }
        var sing: String?

        sing = "t=$time&key=YOUR_API_SIGN_KEY"
        if (jsonData != null){
            sing = "data=${jsonData}&$sing"
        }
        if (cookieId != null){
            sing = "cookie_id=${cookieId}&$sing"
        }

        return ApiSingUtil.encode(sing)
    }
}
