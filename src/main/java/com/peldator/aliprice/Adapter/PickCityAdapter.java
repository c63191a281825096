/*
 * Renders CurrencyBean entries as single-line rows through BaseQuickAdapter, which inflates
 * item_currency_content_cell for each row and hands each item to convert.
 */
package com.peldator.aliprice.Adapter;

import android.widget.TextView;

import com.peldator.aliprice.Beans.CurrencyBean;
import com.peldator.aliprice.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PickCityAdapter extends BaseQuickAdapter<CurrencyBean, BaseViewHolder> {

    private OnCityClickListener onCityClickListener;
    public PickCityAdapter() {
        super(R.layout.item_currency_content_cell);
    }

    @Override
    public void convert(BaseViewHolder helper, final CurrencyBean item) {
        // Currency and symbol are joined by a space, e.g. "USD" and "$" give "USD $".
        String countryTitle = item.currency+" "+item.symbol;
        TextView textView = (TextView) helper.getView(R.id.title);
        textView.setText(countryTitle);
    }
    /**
     * Callback that receives the chosen CurrencyBean.
     */
    public interface OnCityClickListener {
        void onClick(CurrencyBean city);
    }
}
