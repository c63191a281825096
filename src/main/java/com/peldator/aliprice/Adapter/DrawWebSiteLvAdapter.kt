/*
 * Lists websites as checkboxes, each with its icon on the left and a check background on the
 * right. The chosen websites are kept as number strings in selectList, which starts with "18".
 * Because the set lives in the adapter, choices survive row recycling; clicks add or remove
 * entries, and getView restores each row's checked state from the set.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import com.peldator.aliprice.R
import com.peldator.aliprice.base.BaseListViewAdapter
import com.peldator.aliprice.bean.SameDrawRightWebSiteBean
import com.peldator.aliprice.utils.ScreenUtil

/**
 * 网站listView适配器
 */
class DrawWebSiteLvAdapter(context: Context, mList: MutableList<SameDrawRightWebSiteBean>) : BaseListViewAdapter<SameDrawRightWebSiteBean>(context, mList) {

    /**
     * Entries are number strings and are compared after toInt, so each entry must parse as an
     * integer.
     */
    val selectList: MutableSet<String> = HashSet()

    init {
       selectList.add("18")
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val view:View
        val holder:ViewHolder
        if (convertView==null) {
            view = View.inflate(context, R.layout.item_same_drawer_right_web_site, null)
            holder = ViewHolder(view)
            view.tag = holder
        }else{
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        holder.checkbox.text = getItem(position).name
        //必须放在前面，进行重新绘制边界
        val drawable = holder.checkbox.context.resources.getDrawable(getItem(position).icon)
        drawable.setBounds(0, 0, ScreenUtil.dip2px(holder.checkbox.context,20f), ScreenUtil.dip2px(holder.checkbox.context,20f))
        val drawable2 = holder.checkbox.context.resources.getDrawable(R.drawable.draw_layout_check_bg)
        drawable2.setBounds(0, 0, ScreenUtil.dip2px(holder.checkbox.context,20f), ScreenUtil.dip2px(holder.checkbox.context,20f))
        holder.checkbox.setCompoundDrawables(drawable, null, drawable2, null)
        //记录之前选择情况
        holder.checkbox.isChecked = false
        for (item in selectList){
            if(getItem(position).number == item.toInt()){
                holder.checkbox.isChecked=true
            }
        }
        // The listener is replaced on every bind and captures this row's position. isChecked is
        // read after the toggle, so it reflects the new state.
        holder.checkbox.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if((view as CheckBox).isChecked){
                    selectList.add(getItem(position).number.toString())
                }else{
                    selectList.remove(getItem(position).number.toString())
                }

            }
        })

        return view
    }
    class ViewHolder(view: View){
        val checkbox: CheckBox = view.findViewById(R.id.item_same_drawer_right_web_site_checkbox)
    }

}
