/*
 * Loads a page of reviews for a SKU and publishes the result or the error.
 */
package com.peldator.aliprice.ui.goods.viewmodel

internal suspend fun ProductDetailsViewModel.loadReviews(skuId: Long, adid: Int, page: Int, size: Int) {
    apiCall(productDetailsRepository.review(skuId, adid, page, size), {
        reviews.value = it
    }, {
        errNetWork.value = it
    })
}
