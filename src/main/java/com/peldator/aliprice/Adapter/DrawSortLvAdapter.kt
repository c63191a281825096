/*
 * Lists sort options as radio buttons. The checked button is the item whose number equals
 * selectPosition, and calling selectPosition changes it and redraws the list.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import com.peldator.aliprice.R
import com.peldator.aliprice.base.BaseListViewAdapter
import com.peldator.aliprice.bean.SameDrawRightSortBean
import com.peldator.aliprice.utils.ALogUtils

/**
 * 排序listView适配器
 */
class DrawSortLvAdapter(context: Context, mList: MutableList<SameDrawRightSortBean>) : BaseListViewAdapter<SameDrawRightSortBean>(context, mList) {

    private val TAG = javaClass.simpleName

    /**
     * Compared with each bean's number, not its list index, so before any call the item numbered 1
     * is checked.
     */
    private var selectPosition = 1
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        ALogUtils.e(TAG,"-------------getView")
        val view:View
        val holder:ViewHolder
        if (convertView==null) {
            view = View.inflate(context, R.layout.item_same_drawer_right_same, null)
            holder = ViewHolder(view)
            view.tag = holder
        }else{
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        holder.radioSort.text=getItem(position).name
        // For example, with selectPosition 2 only the bean whose number is 2 shows as checked,
        // whatever its place in the list.
        holder.radioSort.isChecked=selectPosition == getItem(position).number

        return view
    }
    fun selectPosition(selectPosition: Int) {
        this.selectPosition = selectPosition
        notifyDataSetChanged()
    }

    class ViewHolder(view: View){
        var radioSort: RadioButton = view.findViewById(R.id.item_same_drawer_right_same_radio_sort)
    }
}
