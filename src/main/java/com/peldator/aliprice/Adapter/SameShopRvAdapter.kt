/*
 * Fills each row of a same-product list from a ShopSameBean: a 1-based index, picture, title, shop
 * name, rating, order count, formatted price and a source name. The source name is found in
 * adidBeans by matching adid. Every bind sets each optional field to shown or hidden, so a
 * recycled row never keeps the state of the item it held before. A tap opens the item's real_url
 * and href through StartActivityUtils, but only when the item is not expired.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.R
import com.peldator.aliprice.bean.AdidBean
import com.peldator.aliprice.bean.ShopSameBean
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.CurrencyFromat
import com.peldator.aliprice.utils.ImageLoadUtils
import com.peldator.aliprice.utils.StartActivityUtils
import com.peldator.aliprice.utils.clickDelay
import kotlinx.android.synthetic.main.item_same_shop.view.*

class SameShopRvAdapter(
    private val sameShop: List<ShopSameBean>,
    private val adidBeans: List<AdidBean>,
    private val context: Context
) :
    RecyclerView.Adapter<SameShopRvAdapter.FavoriteViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        val view = View.inflate(context, R.layout.item_same_shop, null)
        return FavoriteViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sameShop.size
    }

    override fun onBindViewHolder(favoriteViewHolder: FavoriteViewHolder, position: Int) {
        val itemView = favoriteViewHolder.itemView
        val picture = sameShop[position].picture
        //序号
        itemView.item_same_shop_tv_position.text = (position + 1).toString()
        //商品图片
        ImageLoadUtils.load(itemView.context, picture, itemView.item_same_shop_iv_pic)

        //是否过期
        val expired = sameShop[position].expired
        // Only the value 1 shows the expired label and its top background, and any other value
        // hides them. The click handler below opens links only for 0, so a value such as 2 neither
        // shows as expired nor opens anything.
        if (expired == 1) {
            itemView.item_same_shop_tv_expired.visibility = View.VISIBLE
            itemView.item_same_shop_iv_top_bg.visibility = View.VISIBLE
        } else {
            itemView.item_same_shop_tv_expired.visibility = View.GONE
            itemView.item_same_shop_iv_top_bg.visibility = View.GONE
        }

        //商品标题
        itemView.item_same_shop_tv_title.text = sameShop[position].title

        //店铺名
        val shopName = sameShop[position].shop_name
        // A shop name that is null, empty or only whitespace hides both the name label and its
        // icon. Any other name is shown together with the icon.
        if (shopName == null || shopName.isBlank()) {
            itemView.item_same_shop_tv_sub_title.visibility = View.GONE
            itemView.favorite_item_shop_iv_yuan.visibility = View.GONE
            ALogUtils.e("${position}", "======================${shopName}")
        } else {
            itemView.item_same_shop_tv_sub_title.visibility = View.VISIBLE
            itemView.item_same_shop_tv_sub_title.text = shopName
            itemView.favorite_item_shop_iv_yuan.visibility = View.VISIBLE
        }

        //商品评价
        val ratingStar = sameShop[position].rating_star
        // A rating of exactly 0.0 hides both the star and its label. A rating of 4.5, for example,
        // shows the text "4.5".
        if (ratingStar != 0.0) {
            itemView.item_same_shop_tv_start.visibility = View.VISIBLE
            itemView.item_same_shop_iv_start.visibility = View.VISIBLE
            itemView.item_same_shop_tv_start.text = ratingStar.toString()
        } else {
            itemView.item_same_shop_tv_start.visibility = View.GONE
            itemView.item_same_shop_iv_start.visibility = View.GONE
        }
        //订单量
        val orders = sameShop[position].orders
        // An order count of 120 shows as "120 " followed by the R.string.order text. A count of 0
        // hides the label.
        if (orders != 0) {
            itemView.item_same_shop_tv_order.visibility = View.VISIBLE
            itemView.item_same_shop_tv_order.text =
                orders.toString() + " " + itemView.context.getString(R.string.order)
        } else {
            itemView.item_same_shop_tv_order.visibility = View.GONE
        }
        //商品售价
        itemView.item_same_shop_tv_price.text =
            CurrencyFromat.moneyFromat(sameShop[position].show_price.price.toString())

        //来源
        val adid = sameShop[position].adid
        // The first entry whose adid matches supplies the source name. If none matches, the label
        // is empty.
        itemView.item_same_shop_tv_lai_yuan.text = ""
        for (adidBean in adidBeans) {
            if (adidBean.adid == adid) {
                itemView.item_same_shop_tv_lai_yuan.text=adidBean.name
                break
            }
        }

        // At tap time the lambda reads expired again from the list, at the position this row was
        // bound with. The value checked is therefore whatever the list holds at that moment.
        itemView.clickDelay() {
            ALogUtils.e("SameShopRv", "Same列表点击事件")
            if (sameShop[position].expired == 0) {
                StartActivityUtils.toOutAppWithUrl(
                    itemView.context,
                    sameShop[position].real_url,
                    sameShop[position].href
                )
            }

        }

    }

    // Holds only the row view. onBindViewHolder reaches the child views through the synthetic
    // properties on itemView.
    class FavoriteViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
