/*
 * A file-private lambda; each call creates a new, empty MutableLiveData of ShopSameBean lists.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import androidx.lifecycle.MutableLiveData

import com.peldator.aliprice.bean.ShopSameBean

private val ShopSameBeanLiveData = { MutableLiveData<List<ShopSameBean>>() }
