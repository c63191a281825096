/*
 * Fills rows of the item_same_shop layout from the sameShop list. Each row shows a 1-based rank, a
 * picture, a title, a shop name, a rating, an order count, a formatted price and a source label.
 * The source label is the name of the first adidBeans entry whose adid matches the item. Each
 * optional part is shown or hidden by its own rule. Tapping a row opens the item's URLs through
 * StartActivityUtils only while the item is not expired.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldator.aliprice.R
import com.peldator.aliprice.bean.AdidBean
import com.peldator.aliprice.bean.Item
import com.peldator.aliprice.utils.CurrencyFromat
import com.peldator.aliprice.utils.ImageLoadUtils
import com.peldator.aliprice.utils.StartActivityUtils
import com.peldator.aliprice.utils.clickDelay
import com.peldator.aliprice.view.RoundImageView

/**
 * sameShop drives the row count and every bound field, while adidBeans serves only as a lookup
 * table for source names.
 */
class SearchByImageRvAdapter(internal val sameShop:List<Item>,private val adidBeans:List<AdidBean>,private val context:Context):RecyclerView.Adapter<SearchByImageRvAdapter.FavoriteViewHolder>(){

     class FavoriteViewHolder(view:View):RecyclerView.ViewHolder(view)

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        val view=View.inflate(context, R.layout.item_same_shop,null)
        return FavoriteViewHolder(view)
    }

    override fun getItemCount(): Int = sameShop.size

    override fun onBindViewHolder(favoriteViewHolder: FavoriteViewHolder, position: Int) {
        val itemView=favoriteViewHolder.itemView
        val picture:String = sameShop[position].picture
        // Position is 0-based, so the first row shows "1" and the tenth shows "10".
        itemView.findViewById<TextView>(R.id.item_same_shop_tv_position).text="${position+1}"
        ImageLoadUtils.load(itemView.context,picture, itemView.findViewById<RoundImageView>(R.id.item_same_shop_iv_pic))
        val expired= sameShop[position].expired
        // Only a value of 1 shows the expired label and top background. Every other value hides
        // both, and the click handler below acts only on 0.
        if (expired==1){
            itemView.findViewById<TextView>(R.id.item_same_shop_tv_expired).visibility=View.VISIBLE
            itemView.findViewById<ImageView>(R.id.item_same_shop_iv_top_bg).visibility=View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.item_same_shop_tv_expired).visibility=View.GONE
            itemView.findViewById<ImageView>(R.id.item_same_shop_iv_top_bg).visibility=View.GONE
        }
        itemView.findViewById<TextView>(R.id.item_same_shop_tv_title).text= sameShop[position].title
        val shopName = sameShop[position].shop_name
        // A null, empty or whitespace-only shop name hides both the subtitle and its icon
        // together.
        if (shopName.isNullOrBlank()){
            itemView.findViewById<TextView>(R.id.item_same_shop_tv_sub_title).visibility=View.GONE
            itemView.findViewById<ImageView>(R.id.favorite_item_shop_iv_yuan).visibility=View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.item_same_shop_tv_sub_title).visibility=View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_same_shop_tv_sub_title).text=shopName
            itemView.findViewById<ImageView>(R.id.favorite_item_shop_iv_yuan).visibility=View.VISIBLE
        }
        val starts = sameShop[position].rating_star
        // A rating of exactly 0.0 hides the star text and icon. A rating of 4.5 is shown as "4.5".
        if (starts != 0.0){
            itemView.findViewById<TextView>(R.id.item_same_shop_tv_start).visibility=View.VISIBLE
            itemView.findViewById<ImageView>(R.id.item_same_shop_iv_start).visibility=View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_same_shop_tv_start).text=starts.toString()
        } else {
            itemView.findViewById<TextView>(R.id.item_same_shop_tv_start).visibility=View.GONE
            itemView.findViewById<ImageView>(R.id.item_same_shop_iv_start).visibility=View.GONE
        }
        val orders = sameShop[position].orders
        // Zero orders hides the text. For example, 120 orders shows "120 " followed by the
        // R.string.order text.
        if (orders!=0){
            itemView.findViewById<TextView>(R.id.item_same_shop_tv_order).visibility=View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_same_shop_tv_order).text="$orders ${itemView.context.getString(R.string.order)}"
        } else {
            itemView.findViewById<TextView>(R.id.item_same_shop_tv_order).visibility=View.GONE
        }
        // The price is converted to a string first and then formatted by
        // CurrencyFromat.moneyFromat.
        itemView.findViewById<TextView>(R.id.item_same_shop_tv_price).text= CurrencyFromat.moneyFromat(sameShop[position].show_price.price.toString())
        val adid =sameShop[position].adid
        // The label is cleared before the search, so a recycled row with no matching adid shows
        // empty text instead of an earlier row's name. If adids repeat, the loop stops at the
        // first match.
        itemView.findViewById<TextView>(R.id.item_same_shop_tv_lai_yuan).text=""
         for (bean in adidBeans) {
             if (bean.adid==adid){
                 itemView.findViewById<TextView>(R.id.item_same_shop_tv_lai_yuan).text=bean.name
                 break
             }
         }
        itemView.clickDelay {
            // The expired flag is read again from sameShop at tap time, using the position
            // captured when the row was bound.
            if (sameShop[position].expired==0){
                StartActivityUtils.toOutAppWithUrl(itemView.context, sameShop[position].real_url,sameShop[position].href)
            }
        }
    }

}
