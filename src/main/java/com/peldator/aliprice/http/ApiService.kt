/*
 * Declares the server endpoints as suspending Retrofit calls, which ApiClient builds against its
 * base URL. Most calls send the same three values: a data string, a timestamp t and a signature,
 * the same kinds of value ApiClient.jsonSing takes and returns. GET calls put them in the query
 * string, form POSTs put them in the body, and multipart POSTs send them as parts beside an image.
 * Gson parses replies into AliPriceBean wrappers, except for calls that return a raw ResponseBody.
 * A non-2xx reply makes a suspending Retrofit call throw rather than return.
 */
package com.peldator.aliprice.http

import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.CheckUpdateBean
import com.peldator.aliprice.bean.EventProcessingBean
import com.peldator.aliprice.bean.FavoriteAllCount
import com.peldator.aliprice.bean.FavoriteBean
import com.peldator.aliprice.bean.LoginInfoBean
import com.peldator.aliprice.bean.PriceTrackBean
import com.peldator.aliprice.bean.ProductDetailsInfoBean
import com.peldator.aliprice.bean.RegisterBean
import com.peldator.aliprice.bean.ReviewsBean
import com.peldator.aliprice.bean.SearchByImageBean
import com.peldator.aliprice.bean.ShopSameBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {

    /**
     * Form POST, so data, t and signature travel in the request body, not the URL.
     */
    @POST("v2/Member/login")
    @FormUrlEncoded
    suspend fun login(
        @Field("data") data: String,
        @Field("t") t: Long, @Field("signature") signature: String
    ): AliPriceBean<LoginInfoBean>

    @POST("v2/Member/regist")
    @FormUrlEncoded
    suspend fun register(
        @Field("data") data: String,
        @Field("t") t: Long, @Field("signature") signature: String
    ): AliPriceBean<RegisterBean>

    /**
     * GET with query parameters. This call and the next five GET lookups also send cf_cache as one
     * more integer query value.
     */
    @GET("v2/Item/priceTracking")
    suspend fun priceTrack(
        @Query("data") data: String,
        @Query("t") t: Long, @Query("signature") signature: String,
        @Query("cf_cache") cfCache: Int): AliPriceBean<List<PriceTrackBean>>

    /**
     * The reply's data is a plain String, so any structure inside it is left for the caller to
     * parse.
     */
    @GET("v2/Shop/analysis")
    suspend fun shopAnalysis(
        @Query("data") data: String,
        @Query("t") t: Long, @Query("signature") signature: String,
        @Query("cf_cache") cfCache: Int
    ): AliPriceBean<String>

    @GET("v2/Reviews/reviews")
    suspend fun reviews(
        @Query("data") data: String,
        @Query("t") t: Long, @Query("signature") signature: String,
        @Query("cf_cache") cfCache: Int
    ): AliPriceBean<List<ReviewsBean>>

    @GET("v2/Reviews/itao")
    suspend fun iTao(
        @Query("data") data: String,
        @Query("t") t: Long, @Query("signature") signature: String,
        @Query("cf_cache") cfCache: Int
    ): AliPriceBean<List<ReviewsBean>>

    @GET("v2/Item/same")
    suspend fun shopSame(
        @Query("data") data: String,
        @Query("t") t: Long, @Query("signature") signature: String,
        @Query("cf_cache") cfCache: Int
    ): AliPriceBean<List<ShopSameBean>>

    /**
     * Its result type ProductDetailsInfoBean is also the Room entity that ProductDetailsDao
     * stores, so the same object type can be inserted locally.
     */
    @GET("v2/Item/search")
    suspend fun productDetails(
        @Query("data") data: String,
        @Query("t") t: Long, @Query("signature") signature: String,
        @Query("cf_cache") cfCache: Int
    ): AliPriceBean<ProductDetailsInfoBean>

    /**
     * Sent as a GET without cf_cache, like the other favorite calls.
     */
    @GET("v2/Favorite/addFav")
    suspend fun addFavorite(
        @Query("data") data: String,
        @Query("t") t: Long, @Query("signature") signature: String
    ): AliPriceBean<String>

    @GET("v2/Favorite/delFav")
    suspend fun delFavorite(
        @Query("data") data: String,
        @Query("t") t: Long, @Query("signature") signature: String
    ): AliPriceBean<String>

    @POST("v2/Member/updatePassword")
    @FormUrlEncoded
    suspend fun changePwd(
        @Field("data") data: String,
        @Field("t") t: Long, @Field("signature") signature: String
    ): AliPriceBean<String>

    @POST("v2/Member/resetPwd")
    @FormUrlEncoded
    suspend fun restPwd(
        @Field("data") data: String,
        @Field("t") t: Long, @Field("signature") signature: String
    ): AliPriceBean<String>

    /**
     * favorite and priceDropfavorite return the same FavoriteBean shape from different paths.
     */
    @GET("v2/Favorite/getList")
    suspend fun favorite(
        @Query("data") data: String,
        @Query("t") t: Long, @Query("signature") signature: String
    ): AliPriceBean<FavoriteBean>

    @GET("v2/Favorite/getDropList")
    suspend fun priceDropfavorite(
        @Query("data") data: String,
        @Query("t") t: Long, @Query("signature") signature: String
    ): AliPriceBean<FavoriteBean>

    @GET("v2/Favorite/favTotal")
    suspend fun favoriteCount(
        @Query("data") data: String,
        @Query("t") t: Long, @Query("signature") signature: String
    ): AliPriceBean<FavoriteAllCount>

    /**
     * The reply's data is a single Int rather than a bean.
     */
    @GET("v2/Favorite/tipCount")
    suspend fun tipTotal(
        @Query("data") data: String,
        @Query("t") t: Long, @Query("signature") signature: String
    ): AliPriceBean<Int>

    /**
     * Multipart POST. A null data part is left out of the request, the Gson converter converts t,
     * and signature must already be a RequestBody, for example from ApiClient.toRequestBody.
     */
    @POST("v2/Member/picture")
    @Multipart
    suspend fun changeAvatar(
        @Part("data") data: RequestBody?,
        @Part("t") t: Long, @Part("signature") signature: RequestBody,
        @Part image: MultipartBody.Part
    ): AliPriceBean<String>

    /**
     * Takes no data, timestamp or signature, unlike most calls here.
     */
    @GET("v2/Install/update")
    suspend fun checkUpdate(): AliPriceBean<CheckUpdateBean>

    @POST("v2/Member/feedback")
    @FormUrlEncoded
    suspend fun support(
        @Field("data") data: String,
        @Field("t") t: Long, @Field("signature") signature: String
    ): AliPriceBean<String>

    /**
     * Same multipart layout as changeAvatar, except that data may not be null.
     */
    @POST("v2/Item/searchImage")
    @Multipart
    suspend fun searchByImage(
        @Part("data") data: RequestBody,
        @Part("t") t: Long, @Part("signature") signature: RequestBody,
        @Part image: MultipartBody.Part
    ): AliPriceBean<SearchByImageBean>

    /**
     * Form POST counterpart of searchByImage that sends no file and returns the same
     * SearchByImageBean.
     */
    @POST("v2/Item/getCateItems")
    @FormUrlEncoded
    suspend fun searchByImageUrl(
        @Field("data") data: String,
        @Field("t") t: Long, @Field("signature") signature: String
    ): AliPriceBean<SearchByImageBean>

    /**
     * Logout is a GET carrying the data, t and signature triple. The calls below add message
     * polling, a token upload and three OAuth logins. Two price syncs go to absolute URLs on
     * another host, which Retrofit uses instead of the base URL, and they return a raw
     * ResponseBody.
     */
    @GET("v2/Member/logout")
    suspend fun loginOut(
        @Query("data") data: String, @Query("t") t: Long, @Query("signature") signature: String
    ): AliPriceBean<String>

    //接收消息
    @GET("v2/Sns/checkMsg")
    suspend fun eventProcessing(): AliPriceBean<EventProcessingBean>

    //receiveSns
    @POST("v2/Sns/saveId")
    @FormUrlEncoded
    suspend fun postToken(
        @Field("data") data: String,
        @Field("t") t: Long, @Field("signature") signature: String
    ): ResponseBody

    //fb登录
    @POST("v2/OAuth/fb")
    @FormUrlEncoded
    suspend fun faceBookLogin(
        @Field("data") data: String,
        @Field("t") t: Long, @Field("signature") signature: String
    ): AliPriceBean<LoginInfoBean>

    //twitter登录
    @POST("v2/OAuth/twitter")
    @FormUrlEncoded
    suspend fun twitterLogin(
        @Field("data") data: String,
        @Field("t") t: Long, @Field("signature") signature: String
    ): AliPriceBean<LoginInfoBean>

    //vk登录
    @POST("v2/OAuth/vk")
    @FormUrlEncoded
    suspend fun vkLogin(
        @Field("data") data: String,
        @Field("t") t: Long, @Field("signature") signature: String
    ): AliPriceBean<LoginInfoBean>


    //同步价格数据
    @GET("https://index.price-tracker.example/plugin/item_android.php")
    suspend fun synchronizeMoney(
        @Query("sku_id") skuId: Long,
        @Query("m_price") money: String, @Query("browser") browser: String,
        @Query("version") version: Int, @Query("device") device: String
    ): ResponseBody

    //同步价格数据
    @POST("https://index.price-tracker.example/plugin/item_android_list.php")
    @FormUrlEncoded
    suspend fun synchronizeJson(
        @Field("sku_id") skuId: Long,
        @Field("json_data") jsonData: String, @Field("shop_id") shopId: String
    ): ResponseBody

}
