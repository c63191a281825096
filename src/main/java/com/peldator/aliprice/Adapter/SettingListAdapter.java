/*
 * Fills a ListView of settings rows, each showing a SettingListBean's titleStr and, when present,
 * its valueStr, and forwards row taps by position to SettingViewItemClick. getView inflates
 * item_setting_list only when no recycled view is passed in. It keeps the two TextViews in a
 * ViewHolder stored as the tag. The itemClick field is public and is also set by setItemClick. The
 * click handler calls it without a check, so it must be assigned before any tap.
 */
package com.peldator.aliprice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldator.aliprice.Beans.SettingListBean;
import com.peldator.aliprice.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SettingListAdapter extends BaseAdapter {
    public SettingViewItemClick itemClick;
    private Context mcontext;
    private ArrayList<SettingListBean> dataArray;

    public SettingListAdapter(Context mcontext, ArrayList<SettingListBean> dataArray) {
        this.mcontext = mcontext;
        this.dataArray = dataArray;
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here, and getItemId returns 0 for every row, so rows are told apart only by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_setting_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = convertView.findViewById(R.id.setting_tv_title);
            viewHolder.valueTextView = convertView.findViewById(R.id.setting_tv_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        SettingListBean itemBean = dataArray.get(position);
        viewHolder.titleTextView.setText(itemBean.titleStr);
        // The value text is written only when StringUtils.isNotEmpty(valueStr) is true. Otherwise the value view
        // is cleared.
        if (StringUtils.isNotEmpty(itemBean.valueStr)) {
            viewHolder.valueTextView.setText(itemBean.valueStr);
        } else {
            // Clearing matters because a recycled row would otherwise keep the previous row's
            // value; for example, a null or empty valueStr leaves the value view blank.
            viewHolder.valueTextView.setText("");
        }
        // A new listener is set on every bind, so a reused row reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.settingCellClick(position);
            }
        });
        return convertView;
    }

    public interface SettingViewItemClick {
        void settingCellClick(int position);
    }

    public class ViewHolder {
        public TextView titleTextView;
        public TextView valueTextView;
    }

    public void setItemClick(SettingViewItemClick listener) {
        this.itemClick = listener;
    }
}
