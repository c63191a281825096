/*
 * Drives a RecyclerView that puts a header at position 0 and one row per currencyDatas entry after
 * it. The header holds a nested four-column grid of hot currencies run by HeadCurrencyRvAdapter.
 * notifSelect sets the selected language and country here and in that head adapter, so both lists
 * mark the same currency. Tapping a content row writes the chosen currency to SpUtils, sets
 * RESULT_OK on the hosting CurrencyActivity and finishes it.
 */
package com.peldator.aliprice.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldator.aliprice.R
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.bean.SortCurrencyBean
import com.peldator.aliprice.ui.setting.CurrencyActivity
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.SpUtils
import com.peldator.aliprice.utils.clickDelay
import kotlinx.android.synthetic.main.item_currency.view.*
import kotlinx.android.synthetic.main.item_currency_head.view.*

class CurrencyRvAdapter(
    private val currencyDatas: MutableList<SortCurrencyBean>,
    private val hotCurrencyDatas: MutableList<SortCurrencyBean>,
    private val context: Context
) : RecyclerView.Adapter<CurrencyRvAdapter.CurrencyViewHolder>() {

    // typeTitle is 0, so getItemViewType can compare it directly with the position to find the
    // header.
    private val typeTitle = 0
    private val typeContent = 1

    val TAG = CurrencyRvAdapter::class.java.simpleName
    // Lazy, so one head adapter is kept across header rebinds and is built on the first header
    // bind or notifSelect.
    private val headAdapter: HeadCurrencyRvAdapter by lazy {
        HeadCurrencyRvAdapter(hotCurrencyDatas, context)
    }
    // These must be set through notifSelect before any visible content row is bound, or reading
    // them throws.
    private lateinit var spLanguage: String
    private lateinit var spCountry: String
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
            when (viewType) {
                typeTitle -> R.layout.item_currency_head
                else -> R.layout.item_currency
            }, parent, false
        )
        return CurrencyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // One extra slot for the header, so an empty currencyDatas still yields a count of 1.
        return currencyDatas.size + 1
    }

    override fun onBindViewHolder(holder: CurrencyViewHolder, position: Int) {
        val itemView = holder.itemView
        when (getItemViewType(position)) {
            typeTitle -> {
                // Each header bind attaches a new four-column GridLayoutManager and reattaches the
                // shared head adapter.
                itemView.item_currency_head_recycler.layoutManager = GridLayoutManager(itemView.context, 4)
                itemView.item_currency_head_recycler.adapter = headAdapter
            }
            else -> {
                // The header takes position 0, so position 3 reads currencyDatas[2].
                val currencyBean = currencyDatas[position - 1]
                // Rows flagged isLetter show their letter as a section heading above the currency.
                if (currencyBean.isLetter) {
                    itemView.item_currency_tv_title.visibility = View.VISIBLE
                    itemView.item_currency_tv_title.text = currencyBean.letter
                } else {
                    itemView.item_currency_tv_title.visibility = View.GONE
                }
                //货币
                val pattern = "[0-9]"
                // A currency containing any digit hides the row body, but its letter heading and
                // click handler are still set.
                if (pattern.toRegex().containsMatchIn(currencyBean.currency)) {//不显示
                    itemView.item_currency_rl.visibility = View.GONE
                } else {
                    itemView.item_currency_rl.visibility = View.VISIBLE
                    itemView.item_currency_tv_name.text = currencyBean.currency
                    //是否是选中币种
                    if(currencyBean.lang== spLanguage&&currencyBean.country== spCountry){
                        itemView.item_currency_iv_select.visibility = View.VISIBLE
                    }else{
                        itemView.item_currency_iv_select.visibility = View.GONE
                    }
                }
                // Five preference values are written, then setResult runs before finishing so the
                // caller receives RESULT_OK. The cast requires itemView.context to be a
                // CurrencyActivity.
                itemView.clickDelay{
                    SpUtils.putValue("currency_language",currencyBean.lang)
                    SpUtils.putValue("currency_name",currencyBean.currency)
                    SpUtils.putValue("currency_country",currencyBean.country)
                    SpUtils.putValue("is_change_currency",true)
                    SpUtils.putValue("currency_symbol",currencyBean.symbol)
                    ALogUtils.e(TAG,"是否更改过货币symbol1---:${currencyBean.symbol}")
                    (itemView.context as CurrencyActivity).setResult(Activity.RESULT_OK)
                    AppManageHelper.finishActivity(CurrencyActivity::class.java)
                }
            }
        }

    }

    // Position 0 is always the hot-currency header; content rows show currencyDatas[position - 1].
    override fun getItemViewType(position: Int):Int {
        return if (typeTitle==position) {
            typeTitle
        } else {
            typeContent
        }
    }
    // Forwards the pair to the head adapter first, then redraws every row here.
    fun notifSelect(spLanguage: String,spCountry: String) {
        this.spLanguage = spLanguage
        this.spCountry = spCountry
        headAdapter.notifSelect(spLanguage,spCountry)
        notifyDataSetChanged()
    }

    class CurrencyViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
