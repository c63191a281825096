/*
 * Shows each review item as a row containing only the item's image, which ImageLoadUtils loads
 * from the image field, and passes taps to one optional OnItemClickListener. The caller sets that
 * listener through setOnItemClickListener. A row tapped while no listener is set does nothing,
 * because the call goes through a safe call.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.R
import com.peldator.aliprice.bean.ReviewsBean
import com.peldator.aliprice.utils.ImageLoadUtils
import com.peldator.aliprice.utils.clickDelay
import kotlinx.android.synthetic.main.item_review_reviews.view.*

class ReviewsRvAdapter(
    private val context: Context,
    private val products: List<ReviewsBean>
) :
    RecyclerView.Adapter<ReviewsRvAdapter.ViewHolder>() {
    // Stays null until setOnItemClickListener is called. Replacing it changes every row's next
    // tap, because the click lambdas read this field when they fire.
    private var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_review_reviews, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        viewHolder: ViewHolder,
        position: Int
    ) {
        viewHolder.itemView.run {
            ImageLoadUtils.load(context, products[position].image, this.item_review_iv_img)

            // The listener receives the position this row was bound with.
            this.clickDelay {
                listener?.onItemClick(position)
            }
        }

    }

    override fun getItemCount(): Int {
        return products.size
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.listener = mOnItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
