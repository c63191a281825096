/*
 * Fetches product details for a keyword by packing the keyword, the notice flag, the type, and the
 * saved language and currency into one JSON string.
 */
package com.peldator.aliprice.ui.goods.repository

import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.ProductDetailsInfoBean
import com.peldator.aliprice.bean.request.ProductDetailsBean
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.utils.SpUtils
import com.google.gson.Gson

/**
 * 商品详情
 */
suspend fun productDetails(
    keyWord: String,
    isNotice: Int,
    type: Int
): AliPriceBean<ProductDetailsInfoBean> {
    val gson = Gson()
    val languageEnglishName: String =
        SpUtils.value("languageEnglishName", SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME) as String

    val currencyName: String =
        SpUtils.value("currency_name", "USD") as String

    // Gson takes the JSON keys from ProductDetailsBean's field names, not from these local names.
    val params = gson.toJson(
        ProductDetailsBean(
            keyWord,
            isNotice,
            type,
            languageEnglishName,
            currencyName
        )
    )


    // One timestamp is shared by the call and its jsonSing signature; unlike the other two
    // requests, this one passes 0 as the last argument.
    val time = System.currentTimeMillis()
    return ApiClient.instance.productDetails(params, time, ApiClient.jsonSing(params, time), 0)
}
