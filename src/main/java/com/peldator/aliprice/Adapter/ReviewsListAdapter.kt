/*
 * Fills a ListView with reviews, each row showing a ReviewsBean's title and image. A view is
 * inflated only when no recycled view is offered. Its ViewHolder is stored in the view's tag, so
 * later calls reuse the child views found once in the holder's init.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.peldator.aliprice.R
import com.peldator.aliprice.base.BaseListViewAdapter
import com.peldator.aliprice.bean.ReviewsBean
import com.peldator.aliprice.utils.ImageLoadUtils

class ReviewsListAdapter(context: Context, mList: List<ReviewsBean>) :
    BaseListViewAdapter<ReviewsBean>(context, mList) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View

        if (convertView == null) {
            view = View.inflate(context, R.layout.item_review_itao, null)

            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // The cast relies on every recycled view having been created by this method, which
            // always sets the tag.
            holder = convertView.tag as ViewHolder
        }

        holder.tvTitle.text = getItem(position).title
        // Runs on every call, so a recycled row's image is replaced with the image for its new
        // position.
        ImageLoadUtils.load(context, getItem(position).image, holder.ivImage)


        return view
    }

    inner class ViewHolder(view: View) {
        var ivImage: ImageView
        var tvTitle: TextView

        init {
            ivImage = view.findViewById(R.id.item_review_itao_iv)
            tvTitle = view.findViewById(R.id.item_review_itao_tv_title)
        }


    }
}
