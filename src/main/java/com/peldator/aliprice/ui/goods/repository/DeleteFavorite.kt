/*
 * Removes a product from favorites. It builds the same DeleteFavoriteBean body as the add request
 * from the ids and the stored language and currency, signs it with the current time, and sends it
 * to delFavorite.
 */
package com.peldator.aliprice.ui.goods.repository

import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.request.DeleteFavoriteBean
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.utils.SpUtils
import com.google.gson.Gson

suspend fun deleteFavorite(adid: Int, skuId: Long) : AliPriceBean<String> {
    val gson = Gson()
    val languageEnglishName = SpUtils.value(
        "languageEnglishName",
        SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME
    ) as String

    // If no currency has been saved, USD is used.
    val currencyName = SpUtils.value("currency_name", "USD") as String
    val deleteFavoritee = gson.toJson(DeleteFavoriteBean(adid,skuId,languageEnglishName,currencyName))
    // The same time goes into both the sign and the request.
    val time = System.currentTimeMillis()
    val sign = ApiClient.jsonSing(deleteFavoritee, time)
    return ApiClient.instance.delFavorite(deleteFavoritee, time, sign)
}
