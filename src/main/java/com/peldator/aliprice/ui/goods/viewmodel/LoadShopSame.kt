/*
 * Forwards paging and sort arguments to the repository's shopSame call, then passes that result to
 * apiCall.
 */
package com.peldator.aliprice.ui.goods.viewmodel

suspend fun ProductDetailsViewModel.loadShopSame(
    skuId: Long,
    adId: String,
    order: String,
    orderBy: String,
    page: Int
) =
    apiCall(
        productDetailsRepository.shopSame(skuId, adId, order, orderBy, page),
        {
            // The first callback publishes its value through shopSameBean.
            shopSameBean.value = it
        },
        {
            errNetWork.value = it
        }
    )
