/*
 * A file-private lambda; each call creates a new, empty MutableLiveData of Item lists.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import androidx.lifecycle.MutableLiveData

import com.peldator.aliprice.bean.Item

private val SortShopSameLiveData = { MutableLiveData<List<Item>>() }
