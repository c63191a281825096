/*
 * A RecyclerView form of the left-drawer list. Each SameDrawLeftBean row shows its name, its icon
 * and a check mark, and the check appears only where the item's num equals the value last passed
 * to selectPositon. Taps are passed by position to the setOnItemClick function, which the caller
 * must assign before any row is tapped.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.R
import com.peldator.aliprice.bean.SameDrawLeftBean
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.ImageLoadUtils
import com.peldator.aliprice.utils.clickDelay
import kotlinx.android.synthetic.main.item_same_drawer_left.view.*

class SameShopTitleRvAdapter(
    private val context: Context,
    private val mItems: List<SameDrawLeftBean>
) :
    RecyclerView.Adapter<SameShopTitleRvAdapter.SameTitleViewHolder>() {
    private var num: String? = null
    // Because this property is lateinit and the click lambda calls it directly, a tap before it is
    // assigned throws UninitializedPropertyAccessException.
    lateinit var setOnItemClick: (position:Int) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SameTitleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_same_drawer_left, parent, false)
        return SameTitleViewHolder(view)
    }

    fun selectPositon(num: String) {
        this.num = num
        // Rebinds all rows so each check matches the new value.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(favoriteViewHolder: SameTitleViewHolder, position: Int) {
        val itemView = favoriteViewHolder.itemView
        itemView.item_same_drawer_left_tv_text.text = mItems[position].name
        ImageLoadUtils.load(itemView.context,mItems[position].icon, itemView.item_same_drawer_left_iv_icon)
        // Both branches set visibility so a recycled row does not keep the check from the item it
        // held before.
        if (mItems[position].num == num) {
            itemView.item_same_drawer_left_iv_check.visibility = View.VISIBLE
        } else {
            itemView.item_same_drawer_left_iv_check.visibility = View.GONE
        }
        itemView.clickDelay {
            ALogUtils.e("------------点击事件:")
            setOnItemClick(position)
        }
    }


    class SameTitleViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
