/*
 * Returns a new MutableLiveData for a list of reviews on each call, initially holding no value.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import androidx.lifecycle.MutableLiveData
import com.peldator.aliprice.bean.ReviewsBean

internal object ReviewItaoInitializer :
    () -> MutableLiveData<List<ReviewsBean>> {
    override fun invoke(): MutableLiveData<List<ReviewsBean>> =
        MutableLiveData<List<ReviewsBean>>()
}
