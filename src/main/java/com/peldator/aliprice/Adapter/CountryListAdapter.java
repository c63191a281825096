/*
 * Fills list rows with each CountryBean's name and shows a check mark on the row whose country
 * code matches the stored user's country, ignoring case. A row tap hands that row's bean to the
 * listener given through setmClickListener. The handler reads that field when the tap happens, so
 * the listener must be set before rows are tapped.
 */
package com.peldator.aliprice.Adapter;

import android.view.View;
import android.widget.TextView;

import com.peldator.aliprice.Beans.CountryBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.UserInfoUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import org.apache.commons.lang3.StringUtils;

/**
 *Package:com.peldator.aliprice.Adapter
 */
public class CountryListAdapter extends BaseQuickAdapter<CountryBean, BaseViewHolder> {

    public CountryListAdapter() {
        super(R.layout.item_currency_content_cell);
    }
    @Override
    public void convert(BaseViewHolder holder, CountryBean item) {
        String title = item.countryName;
        ((TextView)holder.getView(R.id.title)).setText(title);
        // The user's country is read again on every bind, so after a redraw the check mark follows
        // a changed country.
        String currentCountry = UserInfoUtil.getUserInfo().country;
        // equalsIgnoreCase treats "se" and "SE" as equal, and also two nulls, so an item with no
        // code is checked when no country is stored.
        holder.setVisible(R.id.item_same_drawer_left_iv_check, StringUtils.equalsIgnoreCase(item.countryCode,currentCountry));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick(item);
            }
        });

    }

    private CountryListAdapter.OnCityClickListener mClickListener;
    private PickCityAdapter.OnCityClickListener onCityClickListener;

    public void setmClickListener(CountryListAdapter.OnCityClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public interface OnCityClickListener{
        void onClick(CountryBean countyBean);
    }
}
