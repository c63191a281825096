/*
 * Passes the repository's shopAnalysis result to apiCall, whose callbacks set shopAnalysis or
 * errNetWork.
 */
package com.peldator.aliprice.ui.goods.viewmodel

suspend fun ProductDetailsViewModel.loadShopAnalysis(adid: Int, skuId: Long) = apiCall(
    productDetailsRepository.shopAnalysis(adid, skuId),
    {
        shopAnalysis.value = it
    },
    {
        errNetWork.value = it
    }
)
