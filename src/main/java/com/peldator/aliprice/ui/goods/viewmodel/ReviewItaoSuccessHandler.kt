/*
 * Stores each received review list in the view model's reviewItao LiveData, replacing the previous
 * value.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import com.peldator.aliprice.bean.ReviewsBean

internal class ReviewItaoSuccessHandler(
    private val viewModel: ProductDetailsViewModel,
) : (List<ReviewsBean>) -> Unit {
    override fun invoke(it: List<ReviewsBean>) {
        viewModel.reviewItao.value = it
    }
}
