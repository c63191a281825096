/*
 * Wraps one deleteFavorite repository call for an adid and skuId; apiCallDataNull gets setters for
 * delFavorite and errNetWork.
 */
package com.peldator.aliprice.ui.goods.viewmodel

class DelFavoriteCoroutine(
    private val model: ProductDetailsViewModel,
    private val adid: Int,
    private val skuId: Long
) {
    suspend operator fun invoke() {
        model.apiCallDataNull(model.productDetailsRepository.deleteFavorite(adid, skuId),
            { model.delFavorite.value = it },
            { model.errNetWork.value = it })
    }
}
