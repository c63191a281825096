/*
 * Callback that writes an error message into the view model's errNetWork LiveData.
 */
package com.peldator.aliprice.ui.goods.viewmodel

internal class ReviewItaoErrorHandler(
    private val viewModel: ProductDetailsViewModel,
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.errNetWork.value = it
    }
}
