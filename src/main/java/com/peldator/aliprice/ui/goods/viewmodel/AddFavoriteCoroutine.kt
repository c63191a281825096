/*
 * Wraps one addFavorite repository call for an adid and skuId; apiCallDataNull gets setters for
 * addFavorite and errNetWork.
 */
package com.peldator.aliprice.ui.goods.viewmodel

class AddFavoriteCoroutine(
    private val model: ProductDetailsViewModel,
    private val adid: Int,
    private val skuId: Long
) {
    suspend operator fun invoke() {
        model.apiCallDataNull(model.productDetailsRepository.addFavorite(adid, skuId),
            { model.addFavorite.value = it },
            { model.errNetWork.value = it })
    }
}
