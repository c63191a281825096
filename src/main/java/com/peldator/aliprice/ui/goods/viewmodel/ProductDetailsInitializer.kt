/*
 * Creates a fresh MutableLiveData for product details on every call; it holds no value until one
 * is set.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import androidx.lifecycle.MutableLiveData
import com.peldator.aliprice.bean.ProductDetailsInfoBean

internal object ProductDetailsInitializer : () -> MutableLiveData<ProductDetailsInfoBean> {
    override fun invoke(): MutableLiveData<ProductDetailsInfoBean> = MutableLiveData<ProductDetailsInfoBean>()
}
