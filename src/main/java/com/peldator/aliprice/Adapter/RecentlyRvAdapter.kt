/*
 * Binds recently viewed products into swipeable rows built on RecyclerSwipeAdapter: the surface
 * opens a product and the revealed bottom panel deletes it. Each bind fills in the picture, title,
 * optional shop name, time, rating, order count and formatted price. It hides the date, old-price,
 * heart and price-trend views, and finds the source label by matching adid against adIdBeans. Both
 * click handlers pass the bound position to OnItemDeleteClickListener and then close every open
 * swipe row. mItemManger.bindView keeps each row's swipe state keyed by position. Both lists are
 * fixed at construction, so the row count is always cacheGoods.size.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.peldator.aliprice.R
import com.peldator.aliprice.bean.AdidBean
import com.peldator.aliprice.bean.ProductDetailsInfoBean
import com.peldator.aliprice.utils.CurrencyFromat
import com.peldator.aliprice.utils.ImageLoadUtils
import com.peldator.aliprice.utils.TimeUtil
import com.peldator.aliprice.utils.clickDelay
import com.peldator.aliprice.view.RoundImageView

class RecentlyRvAdapter(
    private val cacheGoods: List<ProductDetailsInfoBean>,
    private val adIdBeans: List<AdidBean>,
    private val context: Context
) : RecyclerSwipeAdapter<RecentlyRvAdapter.RecentlyViewHolder>() {
    /**
     * Stays null until setOnItemDelectClickListener is called. Until then, clicks only close open
     * swipe rows.
     */
    private var onItemDeleteClickListener: OnItemDeleteClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentlyViewHolder {
        // Inflating with a null root means the layout_* attributes on the item layout's root are
        // not applied against the RecyclerView.
        val view = View.inflate(context, R.layout.item_shop_list, null)
        return RecentlyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cacheGoods.size
    }

    override fun onBindViewHolder(favoriteViewHolder: RecentlyViewHolder, position: Int) {
        //其他数据设置和普通 Adapter 一样
        favoriteViewHolder.itemView.apply {
            val picture = cacheGoods[position].picture


            ImageLoadUtils.load(context, picture, findViewById<RoundImageView>(R.id.favorite_item_shop_iv_pic))
            findViewById<TextView>(R.id.favorite_item_shop_tv_title).text =
                cacheGoods[position].title
            // A null, empty or whitespace-only shop name hides the subtitle and its icon. The else
            // branch sets VISIBLE again because a recycled row may still be hidden from an earlier
            // item.
            if (cacheGoods[position].shop_name.isNullOrBlank()) {
                findViewById<TextView>(R.id.favorite_item_shop_tv_sub_title).visibility = View.GONE
                findViewById<ImageView>(R.id.favorite_item_shop_iv_yuan).visibility = View.GONE
                findViewById<ImageView>(R.id.favorite_item_shop_iv_yuan).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.favorite_item_shop_tv_sub_title).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.favorite_item_shop_tv_sub_title).text =
                    cacheGoods[position].shop_name
                findViewById<ImageView>(R.id.favorite_item_shop_iv_yuan).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.favorite_item_shop_iv_yuan).visibility = View.VISIBLE
            }


            findViewById<TextView>(R.id.favorite_item_shop_tv_date).visibility = View.GONE


            // searchTime is multiplied by 1000 before TimeUtil formats it, so a stored 5 is passed
            // as 5000.
            findViewById<TextView>(R.id.favorite_item_shop_tv_date1).text =
                TimeUtil.stampToDateHHmm(cacheGoods[position].searchTime * 1000)
            findViewById<TextView>(R.id.favorite_item_shop_tv_old_price).visibility = View.GONE


            // A rating of exactly 0.0 counts as no rating and hides the star and text. A value
            // such as 4.7 is shown as "4.7".
            if (cacheGoods[position].rating_star == 0.0) {
                findViewById<ImageView>(R.id.favorite_item_shop_iv_start).visibility = View.GONE
                findViewById<TextView>(R.id.favorite_item_shop_tv_rating).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.favorite_item_shop_iv_start).visibility = View.VISIBLE
                findViewById<TextView>(R.id.favorite_item_shop_tv_rating).visibility = View.VISIBLE
                findViewById<TextView>(R.id.favorite_item_shop_tv_rating).text =
                    cacheGoods[position].rating_star.toString()
            }


            findViewById<ImageView>(R.id.favorite_item_shop_iv_heart_fill).visibility = View.GONE
            // A count of 120 is shown as "120 " followed by the localized order string. Zero hides
            // the view.
            if (cacheGoods[position].orders != 0) {
                findViewById<TextView>(R.id.favorite_item_shop_tv_order).visibility = View.VISIBLE
                findViewById<TextView>(R.id.favorite_item_shop_tv_order).text =
                    cacheGoods[position].orders.toString() + " " + context.getString(R.string.order)
            } else {
                findViewById<TextView>(R.id.favorite_item_shop_tv_order).visibility = View.GONE
            }


            // The price is handed to CurrencyFromat as a string, together with the item's currency
            // country and language.
            val price = cacheGoods[position].show_price.price
            findViewById<TextView>(R.id.favorite_item_shop_tv_price).text =
                CurrencyFromat.moneyFromat(
                    cacheGoods[position].currencies.country,
                    cacheGoods[position].currencies.lang,
                    price.toString()
                )

            findViewById<ImageView>(R.id.favorite_item_shop_price_up_down).visibility = View.GONE
            // The first matching AdidBean supplies the source label. If none matches, the text
            // view is left empty.
            findViewById<TextView>(R.id.favorite_item_shop_tv_lai_yuan).text = ""
            // Matching uses ==, which is structural equality in Kotlin, so equal adid values match
            // even when they are different objects.
            val adid = cacheGoods[position].adid
            for (adidBean in adIdBeans) {
                if (adidBean.adid == adid) {
                    findViewById<TextView>(R.id.favorite_item_shop_tv_lai_yuan).text =
                        adidBean.name
                    break
                }
            }

            // Both lambdas capture the position given to this bind, not the live adapter position.
            // They are replaced whenever the row is rebound.
            findViewById<LinearLayout>(R.id.favorite_item_shop_ll_surface).clickDelay {
                onItemDeleteClickListener?.onItemClick(position)
                mItemManger.closeAllItems()
            }
            findViewById<LinearLayout>(R.id.favorite_item_shop_bottom_wrapper).clickDelay {
                onItemDeleteClickListener?.onDeleteClick(position)
                //点击之后关闭item
                mItemManger.closeAllItems()
            }
            //记录每个 item 的状态
            mItemManger.bindView(favoriteViewHolder.itemView, position)
        }

    }


    /**
     * Tells the swipe library which view in item_shop_list is the SwipeLayout it opens, closes and
     * tracks.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.favorite_item_swipe_layout
    }

    class RecentlyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnItemDelectClickListener(onItemDeleteClickListener: OnItemDeleteClickListener) {
        this.onItemDeleteClickListener = onItemDeleteClickListener
    }

    interface OnItemDeleteClickListener {
        fun onDeleteClick(position: Int)

        fun onItemClick(position: Int)
    }
}
