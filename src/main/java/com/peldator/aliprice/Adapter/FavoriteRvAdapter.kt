/*
 * Binds saved product entries from a mutable Items list into swipeable list rows, one row per
 * element. For each row, onBindViewHolder fills in the image, title, shop name, order count, saved
 * time and rating, an old and current price with a rise or fall arrow, and a source name looked up
 * in the AdidBean list. The swipe library's item manager, inherited from RecyclerSwipeAdapter,
 * tracks which row is open, and getSwipeLayoutResourceId names the swipe view inside each row. Row
 * taps and taps on the revealed bottom area only take effect once a listener is registered through
 * setOnItemDelectClickListener.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.peldator.aliprice.R
import com.peldator.aliprice.bean.AdidBean
import com.peldator.aliprice.bean.Items
import com.peldator.aliprice.utils.CurrencyFromat
import com.peldator.aliprice.utils.ImageLoadUtils
import com.peldator.aliprice.utils.TimeUtil
import com.peldator.aliprice.utils.clickDelay
import com.peldator.aliprice.view.RoundImageView

/**
 * Keeps the list it was given rather than a copy of it, so changes made to favoriteDatas elsewhere
 * appear here once the adapter is notified. isTip defaults to -1, and only at that value does each
 * item's is_tip flag decide whether the tip marker is shown.
 */
class FavoriteRvAdapter(
    private val favoriteDatas: MutableList<Items>,
    private val adidBeans: List<AdidBean>,
    private val context: Context,
    private val isTip: Int = -1
) : RecyclerSwipeAdapter<FavoriteRvAdapter.FavoriteViewHolder>() {

    companion object{
        private val TAG = FavoriteRvAdapter::class.java.simpleName
    }

    /**
     * Every row inflates the same item_shop_list layout, whatever the viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        val inflate = View.inflate(context, R.layout.item_shop_list, null)
        return FavoriteViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return favoriteDatas.size
    }

    /**
     * Every optional part is set to VISIBLE or GONE in both branches, because recycled rows keep
     * whatever state the previous item left behind.
     */
    override fun onBindViewHolder(favoriteViewHolder: FavoriteViewHolder, position: Int) {
        val view = favoriteViewHolder.itemView

        // With any isTip other than -1, this block is skipped and the marker's visibility is not
        // set by this method.
        if (isTip == -1) {
            if (favoriteDatas[position].is_tip == 1) {
                view.findViewById<ImageView>(R.id.favorite_item_shop_iv_shape).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.favorite_item_shop_iv_shape).visibility = View.GONE
            }
        }
        ImageLoadUtils.load(view.context,favoriteDatas[position].picture,view.findViewById<RoundImageView>(R.id.favorite_item_shop_iv_pic))
        // An expired value of 1 shows both the top overlay and the expired label, and any other
        // value hides both.
        if (favoriteDatas[position].expired == 1) {
            view.findViewById<ImageView>(R.id.item_shop_iv_top_bg).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.item_shop_tv_expired).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.item_shop_tv_expired).visibility = View.GONE
            view.findViewById<ImageView>(R.id.item_shop_iv_top_bg).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.favorite_item_shop_tv_title).text = favoriteDatas[position].title
        // A null, empty or whitespace-only shop name hides the subtitle together with its icon.
        if (favoriteDatas[position].shop_name.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_sub_title).visibility = View.GONE
            view.findViewById<ImageView>(R.id.favorite_item_shop_iv_yuan).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_sub_title).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_sub_title).text = favoriteDatas[position].shop_name
            view.findViewById<ImageView>(R.id.favorite_item_shop_iv_yuan).visibility = View.VISIBLE
        }
        // A zero order count hides the line; otherwise the line shows the count followed by the
        // localized order word, so 12 gives "12 " plus R.string.order.
        if (favoriteDatas[position].orders != 0) {
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_order).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_order).text = "${favoriteDatas[position].orders} ${view.context.getString(R.string.order)}"
        } else {
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_order).visibility = View.GONE
        }
        // add_time is multiplied by 1000 before formatting, so it is treated as seconds and
        // TimeUtil receives milliseconds.
        view.findViewById<TextView>(R.id.favorite_item_shop_tv_date1).visibility = View.GONE
        view.findViewById<TextView>(R.id.favorite_item_shop_tv_date).text = TimeUtil.stampToDateHHmm(favoriteDatas[position].add_time.toLong()*1000)

        // A rating of exactly 0.0 hides both the star and the number; any other value is shown
        // with Double.toString, so 4.5 appears as "4.5".
        if (favoriteDatas[position].rating_star == 0.0) {
            view.findViewById<ImageView>(R.id.favorite_item_shop_iv_start).visibility = View.GONE
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_rating).visibility = View.GONE
        } else {
            view.findViewById<ImageView>(R.id.favorite_item_shop_iv_start).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_rating).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_rating).text = favoriteDatas[position].rating_star.toString()
        }

        // The first three variables describe the old price and the three ending in 1 describe the
        // current price, each with the country and language used to format it.
        var country: String
        var lang: String
        var cur_price: Double
        var country1: String
        var lang1: String
        var cur_price1: Double

        // A nonzero show_price is used and paired with currencies; otherwise the item's cur_price
        // is paired with cur_currencies.
        if (favoriteDatas[position].show_price.price == 0.0) {
            country = favoriteDatas[position].cur_currencies.country
            lang = favoriteDatas[position].cur_currencies.lang
            cur_price = favoriteDatas[position].cur_price.toDouble()
        } else {
            country = favoriteDatas[position].currencies.country
            lang = favoriteDatas[position].currencies.lang
            cur_price = favoriteDatas[position].show_price.price
        }

        // When price_2 is zero, the current price falls back to the same choice as the old price,
        // so the two are equal and no arrow appears. A nonzero price_2 is always paired with
        // currencies.
        if (favoriteDatas[position].price_2 == 0.0) {
            if (favoriteDatas[position].show_price.price == 0.0) {
                country1 = favoriteDatas[position].cur_currencies.country
                lang1 = favoriteDatas[position].cur_currencies.lang
                cur_price1 = favoriteDatas[position].cur_price.toDouble()
            } else {
                country1 = favoriteDatas[position].currencies.country
                lang1 = favoriteDatas[position].currencies.lang
                cur_price1 = favoriteDatas[position].show_price.price
            }
        } else {
            country1 = favoriteDatas[position].currencies.country
            lang1 = favoriteDatas[position].currencies.lang
            cur_price1 = favoriteDatas[position].price_2
        }

        // Worked case: a show_price of 20.0 and a price_2 of 15.0 give an old price of 20.0 and a
        // current price of 15.0, so the price text takes the first color and a down arrow. A
        // price_2 of 25.0 would give the second color and an up arrow. Any zero or equal pair
        // hides the arrow and keeps the rise color.
        if (cur_price != 0.0 && cur_price1 != 0.0 && cur_price1 < cur_price) {
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_price).setTextColor(Color.parseColor("#0ead51"))
            view.findViewById<ImageView>(R.id.favorite_item_shop_price_up_down).setImageResource(R.mipmap.icon_arrow_down)
            view.findViewById<ImageView>(R.id.favorite_item_shop_price_up_down).visibility = View.VISIBLE
        } else if (cur_price != 0.0 && cur_price1 != 0.0 && cur_price1 > cur_price) {
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_price).setTextColor(Color.parseColor("#fd6802"))
            view.findViewById<ImageView>(R.id.favorite_item_shop_price_up_down).setImageResource(R.mipmap.icon_arrow_up)
            view.findViewById<ImageView>(R.id.favorite_item_shop_price_up_down).visibility = View.VISIBLE
        }else{
            view.findViewById<ImageView>(R.id.favorite_item_shop_price_up_down).visibility = View.GONE
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_price).setTextColor(Color.parseColor("#fd6802"))
        }
        // Each price line is hidden when its value is zero; otherwise it is formatted by
        // CurrencyFromat.moneyFromat with its own country and language, and the amount is passed
        // as a Double string such as "15.0".
        if (cur_price1 != 0.0) {
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_price).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_price).text = CurrencyFromat.moneyFromat(country1, lang1, cur_price1.toString())
        } else {
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_price).visibility = View.GONE
        }
        if (cur_price != 0.0) {
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_old_price).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_old_price).text = CurrencyFromat.moneyFromat(country, lang, cur_price.toString())
        } else {
            view.findViewById<TextView>(R.id.favorite_item_shop_tv_old_price).visibility = View.GONE
        }
        // The first AdidBean whose adid matches supplies the source name. If none match, the
        // source text is left empty.
        view.findViewById<TextView>(R.id.favorite_item_shop_tv_lai_yuan).text = ""
        // Scans adidBeans linearly on every bind and compares adid values with ==.
        val adid = favoriteDatas[position].adid
        val iterator = adidBeans.iterator()
        while (iterator.hasNext()) {
            val adidBean = iterator.next()
            if (adidBean.adid == adid) {
                view.findViewById<TextView>(R.id.favorite_item_shop_tv_lai_yuan).text = adidBean.name
                break
            }
        }
        // The front surface reports a row tap and the swiped-open bottom wrapper reports a delete.
        // Neither calls anything while no listener is set, and both then close every open swipe
        // row.
        view.findViewById<LinearLayout>(R.id.favorite_item_shop_ll_surface).clickDelay {
            if (onItemDeleteClickListener != null) {
                onItemDeleteClickListener?.onItemClick(position)
            }
            mItemManger.closeAllItems()
        }
        view.findViewById<LinearLayout>(R.id.favorite_item_shop_bottom_wrapper).clickDelay {
            if (onItemDeleteClickListener != null) {
                onItemDeleteClickListener?.onDeleteClick(position)
            }
            mItemManger.closeAllItems()
        }
        // Registers this row's swipe layout with the inherited item manager for this position,
        // which finds the layout through getSwipeLayoutResourceId.
        mItemManger.bindView(favoriteViewHolder.itemView, position)
    }

    /**
     * Stores no child views, so onBindViewHolder looks them up on itemView at each bind.
     */
    class FavoriteViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Returns the same swipe layout id for every position, since all rows share one layout.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.favorite_item_swipe_layout
    }

    /**
     * Both callbacks receive the position the row was bound with.
     */
    interface OnItemDeleteClickListener {
        fun onDeleteClick(position: Int)
        fun onItemClick(position: Int)
    }

    /**
     * Stays null until setOnItemDelectClickListener is called, and the click handlers check it
     * before calling.
     */
    private var onItemDeleteClickListener: FavoriteRvAdapter.OnItemDeleteClickListener? = null

    /**
     * Replaces any earlier listener, since only one is held at a time.
     */
    fun setOnItemDelectClickListener(onItemDeleteClickListener: FavoriteRvAdapter.OnItemDeleteClickListener) {
        this.onItemDeleteClickListener = onItemDeleteClickListener
    }

}
