/*
 * A file-private lambda; each call creates a new, empty MutableLiveData of String.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import androidx.lifecycle.MutableLiveData

private val ShopAnalysisLiveData = { MutableLiveData<String>() }
