/*
 * Shows each string of a fixed array as one text row, reusing inflated rows through a ViewHolder
 * kept in the view's tag.
 */
package com.peldator.aliprice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldator.aliprice.R;

public class VersionUpdateAdapter extends BaseAdapter {
    /**
     * getCount reads its length, so the array must not be null; the adapter keeps the caller's
     * array, not a copy.
     */
    private String[] dataArray;
    private Context mcontext;

    public VersionUpdateAdapter(String[] dataArray, Context mcontext) {
        this.dataArray = dataArray;
        this.mcontext = mcontext;

    }

    @Override
    public int getCount() {
        return dataArray.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the string at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(mcontext).inflate(R.layout.item_version_update_pop, parent, false);
            vh = new ViewHolder();
            vh.updateTextView = view.findViewById(R.id.popVersionUpdateCellTextView);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        vh.updateTextView.setText(dataArray[position]);

        return view;
    }

    public class ViewHolder {
        public TextView updateTextView;

        /**
         * The outer adapter can still call this private constructor, since an outer class can
         * reach the private members of its inner class.
         */
        private ViewHolder() {}
    }
}
