/*
 * Each invoke returns a new, empty MutableLiveData<String>; no instance is shared between calls.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * LiveData 懒加载缺省实现
 */
object AddFavoriteLiveDataFactory : () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> {
        return MutableLiveData()
    }
}
