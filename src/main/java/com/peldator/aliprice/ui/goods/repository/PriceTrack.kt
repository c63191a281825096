/*
 * Requests price-track data for one SKU over a given number of days, adding the saved language and
 * currency to the JSON request.
 */
package com.peldator.aliprice.ui.goods.repository

import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.request.PriceTrackBean
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.SpUtils
import com.google.gson.Gson

/**
 * 价格曲线
 */
suspend fun priceTrack(
    adid: Int,
    skuId: Long,
    day: Int
): AliPriceBean<List<com.peldator.aliprice.bean.PriceTrackBean>> {
    ALogUtils.e(ProductDetailsRepository.TAG, "adid:$adid;skuId=$skuId")
    val gson = Gson()
    // The casts assume the stored preferences are Strings; any other type throws
    // ClassCastException. Currency falls back to "USD".
    val languageEnglishName: String =
        SpUtils.value("languageEnglishName", SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String

    val currencyName: String =
        SpUtils.value("currency_name", "USD") as String

    val params =
        gson.toJson(PriceTrackBean(skuId, adid, day, languageEnglishName, currencyName))
    ALogUtils.i(ProductDetailsRepository.TAG, "价格曲线:$params")

    // The time is read once, so the call and the jsonSing signature both use the same JSON text
    // and timestamp.
    val time = System.currentTimeMillis()
    return ApiClient.instance.priceTrack(params, time, ApiClient.jsonSing(params, time), 1)
}
