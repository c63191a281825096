/*
 * Fills drawer list rows with each ExternalModel's icon, loaded through ImageLoadUtils, and its
 * name. It uses the view-holder pattern: the holder is stored in the row's tag, so a recycled row
 * skips the view lookup.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.peldator.aliprice.R
import com.peldator.aliprice.base.BaseListViewAdapter
import com.peldator.aliprice.config.ExternalModel
import com.peldator.aliprice.utils.ImageLoadUtils

class MainDrawerLvAdapter(context: Context, mList: ArrayList<ExternalModel>) : BaseListViewAdapter<ExternalModel>(context, mList) {
    companion object {
        private val TAG: String = MainDrawerLvAdapter::class.java.simpleName
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder
        var view: View? = null
        // Only a fresh row is inflated and searched with findViewById. A recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_drawer_layout, null)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as ViewHolder
        }

        //设置数据
        var model: ExternalModel = getItem(position)
        ImageLoadUtils.load(context, model.icon, viewHolder.ivImage)
        viewHolder.tvText.text = model.name
        // view is assigned in both branches, so this never throws.
        return view!!
    }

    /**
     * Keeps the two looked-up views for the row it was built with.
     */
    class ViewHolder {
        val ivImage: ImageView
        val tvText: TextView

        constructor(view: View) {
            ivImage = view.findViewById(R.id.item_drawer_main_iv_image)
            tvText = view.findViewById(R.id.item_drawer_main_tv_text)
        }
    }
}
