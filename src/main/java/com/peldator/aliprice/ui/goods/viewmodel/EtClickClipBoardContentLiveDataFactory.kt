/*
 * Each invoke returns a new MutableLiveData<ClipBoardBean> with no value set, so observers see
 * nothing until written.
 */
package com.peldator.aliprice.ui.goods.viewmodel

import androidx.lifecycle.MutableLiveData

import com.peldator.aliprice.bean.ClipBoardBean

object EtClickClipBoardContentLiveDataFactory : () -> MutableLiveData<ClipBoardBean> {
    override fun invoke(): MutableLiveData<ClipBoardBean> {
        return MutableLiveData()
    }
}
