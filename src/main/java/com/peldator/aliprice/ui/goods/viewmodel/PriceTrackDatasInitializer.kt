/*
 * Each call returns a new MutableLiveData of PriceTrackModel holding no value, so separate calls
 * never share one.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import androidx.lifecycle.MutableLiveData
import com.peldator.aliprice.bean.PriceTrackModel

internal object PriceTrackDatasInitializer : () -> MutableLiveData<PriceTrackModel> {
    override fun invoke(): MutableLiveData<PriceTrackModel> =  MutableLiveData<PriceTrackModel>()
}
