/*
 * Shows each currency bean from a fixed list as a radio button. The button is checked when the
 * bean's lang and country match the pair last given to notifSelect. Tapping a row saves that
 * bean's language, name, country and symbol through SpUtils and raises the change flag. It then
 * returns RESULT_OK to CurrencyActivity and finishes that activity. notifSelect must run before
 * the first bind, because both selection fields are lateinit.
 */
package com.peldator.aliprice.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.R
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.bean.SortCurrencyBean
import com.peldator.aliprice.ui.setting.CurrencyActivity
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.SpUtils
import com.peldator.aliprice.utils.clickDelay
import kotlinx.android.synthetic.main.item_currency_head_item.view.*

class HeadCurrencyRvAdapter(private val hotCurrencyDatas: List<SortCurrencyBean>, private val context: Context) : RecyclerView.Adapter<HeadCurrencyRvAdapter.CurrencyViewHolder>() {
    // Read on every bind, so reading it before notifSelect has run throws
    // UninitializedPropertyAccessException.
    private lateinit var spLanguage: String
    private lateinit var spCountry: String

    // Stores the selected pair and rebinds every row, so the check mark moves to the row that now
    // matches.
    fun notifSelect(spLanguage: String, spCountry: String) {
        this.spLanguage = spLanguage
        this.spCountry = spCountry
        ALogUtils.e("HeadCurrencyRvAdapter", "spLanguage:" + spLanguage + ";spCountry" + spCountry)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyViewHolder {
        // Inflated with no parent, so the root layout params from the item XML are not applied.
        var view = View.inflate(context, R.layout.item_currency_head_item, null)
        return CurrencyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return hotCurrencyDatas.size
    }

    override fun onBindViewHolder(holder: CurrencyViewHolder, position: Int) {
        holder.apply {
            with(hotCurrencyDatas[position]) {
                itemView.item_currency_head_item_rb.text = currency
                var language = this.lang
                var country = this.country
                // Both values must match. A bean with the same lang but a different country stays
                // unchecked. The value is set explicitly because reused holders keep their last
                // checked state.
                itemView.item_currency_head_item_rb.isChecked = (language == spLanguage && country == spCountry)
                // The listener is attached again on each bind, so it always captures the bean for
                // this position.
                itemView.item_currency_head_item_rb.clickDelay {
                    SpUtils.putValue("currency_language", this.lang)
                    SpUtils.putValue("currency_name", this.currency)
                    SpUtils.putValue("currency_country", this.country)
                    //修改货币更新标记
                    SpUtils.putValue("is_change_currency", true)
                    // The symbol is stored with the other currency fields so that later readers of
                    // SpUtils get a consistent set.
                    SpUtils.putValue("currency_symbol",this.symbol)
                    ALogUtils.e("HeadCurrencyRvAdapter","是否更改过货币symbol3---:"+symbol)
                    (itemView.context as CurrencyActivity).setResult(Activity.RESULT_OK)
                    AppManageHelper.finishActivity(CurrencyActivity::class.java)
                }
            }
        }

    }

    class CurrencyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

}
