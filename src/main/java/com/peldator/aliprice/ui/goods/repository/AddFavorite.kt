/*
 * Adds a product to the user's favorites. It builds a JSON body from the ad and SKU ids plus the
 * stored language and currency, signs it with the current time, and returns the server's reply.
 */
package com.peldator.aliprice.ui.goods.repository

import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.request.DeleteFavoriteBean
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.SpUtils
import com.google.gson.Gson

suspend fun addFavorite(adid: Int, skuId: Long): AliPriceBean<String> {
    ALogUtils.e(ProductDetailsRepository.TAG, "加入收藏---adid:$adid;skuId:$skuId")
    val gson = Gson()
    val languageEnglishName = SpUtils.value(
        "languageEnglishName",
        SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME
    ) as String

    // If no currency has been saved, USD is used.
    val currencyName =
        SpUtils.value("currency_name", "USD") as String
    val addFavoritee =
        gson.toJson(DeleteFavoriteBean(adid, skuId, languageEnglishName, currencyName))
    // The sign is computed from both the body and this time, and the same time is sent with it, so
    // both must stay in step.
    val time = System.currentTimeMillis()
    val sign = ApiClient.jsonSing(addFavoritee, time)
    return ApiClient.instance.addFavorite(addFavoritee, time, sign)
}
