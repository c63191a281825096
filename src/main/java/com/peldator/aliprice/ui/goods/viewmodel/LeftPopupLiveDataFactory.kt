/*
 * Supplies a fresh, empty MutableLiveData for lists of SameDrawLeftBean each time the object is
 * invoked.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import androidx.lifecycle.MutableLiveData
import com.peldator.aliprice.bean.SameDrawLeftBean

private object LeftPopupLiveDataFactory : () -> MutableLiveData<List<SameDrawLeftBean>> {
    override fun invoke(): MutableLiveData<List<SameDrawLeftBean>> {
        return MutableLiveData<List<SameDrawLeftBean>>()
    }
}
