/*
 * A file-private lambda; each call creates a new, empty MutableLiveData for ParseMoneyBean.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import androidx.lifecycle.MutableLiveData

import com.peldator.aliprice.bean.ParseMoneyBean

private val ShareMoneyLiveData = { MutableLiveData<ParseMoneyBean>() }
