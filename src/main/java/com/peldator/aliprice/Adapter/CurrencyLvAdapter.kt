/*
 * Shows currencies in a ListView and marks one row with a check image: the row whose country and
 * language both match the pair last passed to notifSelect. Rows are recycled through a ViewHolder
 * kept in each view's tag.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.peldator.aliprice.R
import com.peldator.aliprice.base.BaseListViewAdapter
import com.peldator.aliprice.bean.SortCurrencyBean

class CurrencyLvAdapter(
    val mList: MutableList<SortCurrencyBean>,
    context: Context
) :
    BaseListViewAdapter<SortCurrencyBean>(context, mList) {

    /**
     * Set only by notifSelect, so notifSelect must run before the first getView; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var spLanguage: String
    private lateinit var spCountry: String

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view : View
        val holder : ViewHolder
        // A holder is made only for a newly inflated row; a recycled row gives back the holder
        // stored in its tag.
        if (convertView == null){
            view = View.inflate(context, R.layout.item_search_currency, null)
            holder = ViewHolder(view)
            view.tag = holder
        }else{
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        holder.tvContent.text = getItem(position).currency

        val country = getItem(position).country
        val lang = getItem(position).lang
        // Both fields must match, so a bean with the right country but another language stays
        // unmarked.
        if(country== spCountry&&lang== spLanguage){
            holder.ivSelect.visibility = View.VISIBLE
            return view
        }
        holder.ivSelect.visibility = View.GONE

        return view
    }

    /**
     * Stores the selected pair and redraws every row.
     */
    fun notifSelect(spLanguage: String,spCountry: String) {
        this.spLanguage = spLanguage
        this.spCountry = spCountry
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) {
        val tvContent: TextView = view.findViewById(R.id.item_currency_search_tv_name)
        val ivSelect: ImageView = view.findViewById(R.id.item_currency_search_iv_select)
    }


}
