/*
 * Shows a list of PopupMediaBean entries as rows, each with a thumbnail and a "key(count)" title,
 * and reports the tapped entry's key through OnItemClick. The adapter has zero rows until
 * notifyTitleRv supplies a list, which replaces the whole list and rebinds every row. The listener
 * is read only when a row is tapped, so it can be set before or after data arrives.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldator.aliprice.R
import com.peldator.aliprice.bean.PopupMediaBean
import com.peldator.aliprice.utils.ImageLoadUtils
import com.peldator.aliprice.utils.clickDelay

class MultiImageTitleRvAdapter(private val context: Context) : RecyclerView.Adapter<MultiImageTitleRvAdapter.ViewHolder>() {
    private var imageInfo: List<PopupMediaBean>? = null
    private var onItemClick: OnItemClick? = null

    fun setOnItemClick(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_multi_image_title, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Before notifyTitleRv is called the list is null, so the count is 0 and onBindViewHolder,
        // with its non-null assertion, is not reached.
        return imageInfo?.size?:0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            val bean = imageInfo!![position]
            // For example, key "Shoes" with count 3 is shown as "Shoes(3)".
            findViewById<TextView>(R.id.item_multi_image_title_tv).text = "${bean.key}(${bean.count})"
            ImageLoadUtils.load(
                context,
                bean.path,
                findViewById(R.id.item_multi_image_title_iv)
            )

            // The handler goes on the whole row. If no listener has been set, a tap does nothing.
            clickDelay{
                onItemClick?.onClick(bean.key)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun notifyTitleRv(imageInfo: List<PopupMediaBean>) {
        this.imageInfo = imageInfo
        /**
         * Every row is rebound. There is no per-item diff.
         */
        notifyDataSetChanged()
    }

    interface OnItemClick {
        fun onClick(key: String)
    }
}
