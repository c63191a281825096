/*
 * Fetches product details and publishes the result or the error to the view model's LiveData.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * @description: 获取详情
 */
internal suspend fun ProductDetailsViewModel.loadProductDetails(
    keyWord: String,
    isNotice: Int,
    type: Int
) {
    apiCall(productDetailsRepository.productDetails(keyWord, isNotice, type), {
        productDetails.value = it
        // Runs in its own coroutine, so the crawler call is not awaited here.
        viewModelScope.launch {
            productDetailsRepository.dataCrawler(
                it.ownermemberid, it.title, it.sku_id, it.shop_id
            )
        }
    }, {
        errNetWork.value = it
    })
}
