/*
 * Produces a new, empty MutableLiveData of String each time the object is invoked.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import androidx.lifecycle.MutableLiveData

private object MinPriceLiveDataFactory : () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> {
        return MutableLiveData<String>()
    }
}
