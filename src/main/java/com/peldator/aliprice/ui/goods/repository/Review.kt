/*
 * Requests one page of reviews for a SKU. The saved language and currency are packed with the
 * arguments into one JSON string, which is logged before sending.
 */
package com.peldator.aliprice.ui.goods.repository

import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.ReviewsBean
import com.peldator.aliprice.bean.request.ReviewRequestBean
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.SpUtils
import com.google.gson.Gson

/**
 * 评论
 */
suspend fun review(
    skuId: Long,
    adId: Int,
    page: Int,
    size: Int

): AliPriceBean<List<ReviewsBean>> {
    val gson = Gson()
    val languageEnglishName: String =
        SpUtils.value("languageEnglishName", SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String
    val currencyName: String =
        SpUtils.value("currency_name", "USD") as String
    val params =
        gson.toJson(ReviewRequestBean(skuId, adId, page, size, languageEnglishName, currencyName))
    ALogUtils.i(ProductDetailsRepository.TAG, "review:$params")

    val time = System.currentTimeMillis()
    // Page and size are passed through unchanged, with no range check here; the same timestamp
    // goes to both the call and jsonSing.
    return ApiClient.instance.reviews(params, time, ApiClient.jsonSing(params, time), 1)
}
