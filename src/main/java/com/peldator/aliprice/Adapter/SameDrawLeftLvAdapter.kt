/*
 * A ListView adapter that shows each SameDrawLeftBean as an icon, a name and a check mark. The
 * check is visible only on items whose num equals the value last passed to selectPositon. Rows are
 * reused through convertView, and a ViewHolder cached in the view's tag means each inflated row
 * looks up its child views by id only once.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.peldator.aliprice.R
import com.peldator.aliprice.base.BaseListViewAdapter
import com.peldator.aliprice.bean.SameDrawLeftBean
import com.peldator.aliprice.utils.ImageLoadUtils

class SameDrawLeftLvAdapter(
    context: Context,
    mItems: List<SameDrawLeftBean>
) : BaseListViewAdapter<SameDrawLeftBean>(context, mItems) {
    private val TAG = this.javaClass.simpleName
    /**
     * Null until selectPositon is called, so no row shows the check before then unless an item's
     * num is itself null.
     */
    private var num: String? = null

    fun selectPositon(num: String) {
        this.num = num
        // Redraws the rows so the check appears on the items that now match.
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_same_drawer_left, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        holder.tvText.text = getItem(position).name
        ImageLoadUtils.load(context,getItem(position).icon, holder.ivIcon)
        // Both branches set visibility because a reused row may still show the check from the item
        // it held before.
        if (getItem(position).num == num) {
            holder.ivCheck.visibility = View.VISIBLE
        } else {
            holder.ivCheck.visibility = View.GONE
        }
        return view
    }

    class ViewHolder(view: View) {
        val ivIcon: ImageView =  view.findViewById(R.id.item_same_drawer_left_iv_icon)
        val tvText: TextView = view.findViewById(R.id.item_same_drawer_left_tv_text)
        val ivCheck: ImageView =  view.findViewById(R.id.item_same_drawer_left_iv_check)
    }

}
