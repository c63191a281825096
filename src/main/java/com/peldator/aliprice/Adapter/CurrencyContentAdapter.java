package com.peldator.aliprice.Adapter;

import android.widget.TextView;

import com.peldator.aliprice.Beans.CurrencyBean;
import com.peldator.aliprice.Config.SPKeys;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.SPUtils;

import y2.b_2;

public class CurrencyContentAdapter extends y2.a_2<CurrencyBean, b_2> {

    private PickCityAdapter.OnCityClickListener onCityClickListener;

    public CurrencyContentAdapter() {
        super(R.layout.item_currency_content_cell);
    }
    @Override
    public void convert(b_2 holder, CurrencyBean item) {
        // Label is currency, a space, then symbol, e.g. "USD" and "$" give "USD $".
        String title = item.currency + " " + item.symbol;

        ((TextView)holder.a(R.id.title)).setText(title);

        // The "CurrencyUnit" preference falls back to SP_DEFAULT_CURRENCY when unset.
        String currentCurrency = (String) SPUtils.get("CurrencyUnit", SPKeys.SP_DEFAULT_CURRENCY);

        holder.b(R.id.item_same_drawer_left_iv_check, tc.a_2.c(item.currency,currentCurrency));
    }

    public interface OnCityClickListener{
        void onClick(CurrencyBean currenctBean);
    }
}
