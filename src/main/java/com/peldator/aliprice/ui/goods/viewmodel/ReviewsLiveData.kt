/*
 * A file-private lambda; each call creates a new, empty MutableLiveData of review lists.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import androidx.lifecycle.MutableLiveData

import com.peldator.aliprice.bean.ReviewsBean

private val ReviewsLiveData = { MutableLiveData<List<ReviewsBean>>() }
