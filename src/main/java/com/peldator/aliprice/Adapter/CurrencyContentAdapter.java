/*
 * Fills rows with each CurrencyBean's code and symbol, and checks the row whose currency matches
 * the saved "CurrencyUnit" preference, ignoring case. No click handler is attached to the rows
 * here.
 */
package com.peldator.aliprice.Adapter;

import android.widget.TextView;

import com.peldator.aliprice.Beans.CurrencyBean;
import com.peldator.aliprice.Config.SPKeys;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.SPUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import org.apache.commons.lang3.StringUtils;

public class CurrencyContentAdapter extends BaseQuickAdapter<CurrencyBean, BaseViewHolder> {

    private PickCityAdapter.OnCityClickListener onCityClickListener;

    public CurrencyContentAdapter() {
        super(R.layout.item_currency_content_cell);
    }
    @Override
    public void convert(BaseViewHolder holder, CurrencyBean item) {
        // For example, currency "USD" with symbol "$" shows "USD $".
        String title = item.currency + " " + item.symbol;

        ((TextView)holder.getView(R.id.title)).setText(title);

        // The preference is read on every bind, with SPKeys.SP_DEFAULT_CURRENCY passed as the
        // default.
        String currentCurrency = (String) SPUtils.get("CurrencyUnit", SPKeys.SP_DEFAULT_CURRENCY);

        // Both values go to equalsIgnoreCase, so "usd" and "USD" count as the same currency.
        holder.setVisible(R.id.item_same_drawer_left_iv_check, StringUtils.equalsIgnoreCase(item.currency,currentCurrency));
    }

    public interface OnCityClickListener{
        void onClick(CurrencyBean currenctBean);
    }
}
