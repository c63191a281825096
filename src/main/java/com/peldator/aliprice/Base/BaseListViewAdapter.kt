/*
 * ListView adapter base that serves items from a fixed list; subclasses supply the views.
 */
package com.peldator.aliprice.base

import android.content.Context
import android.widget.BaseAdapter

abstract class BaseListViewAdapter<T> (protected var context: Context, mList: List<T>?): BaseAdapter() {

    private val mList: List<T>?
    init {
        this.mList = mList
    }
    override fun getCount(): Int {
        // A null list counts as empty.
        return mList?.size ?: 0
    }
    override fun getItem(position: Int): T {
        return mList!![position]
    }
    override fun getItemId(position: Int): Long {
        // Ids are positions, so they are not stable if the list changes.
        return position.toLong()
    }
}
