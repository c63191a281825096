/*
 * Extension on ProductDetailsViewModel that hands the repository's reviewItao result to apiCall.
 */
package com.peldator.aliprice.ui.goods.viewmodel

suspend fun ProductDetailsViewModel.loadReviewItao(skuId: Long, adid: Int, page: Int, size: Int) =
    apiCall(
        productDetailsRepository.reviewItao(skuId, adid, page, size),
        {
            reviewItao.value = it
        },
        {
            // The second callback writes into errNetWork, which the other loaders also use.
            errNetWork.value = it
        }
    )
