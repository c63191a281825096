/*
 * Binds a RecyclerView of ShopeeItemBean sites, each row showing shopeeName and a selection mark,
 * and reports taps by position to ShopeeSelectListener. Row views are inflated from
 * item_shopee_selected and held in ShopeeListViewHolder. A shopeeStatus of 1 marks the row
 * selected, colors the name color_orange and shows the status image. Any other value clears the
 * selection, uses color_777 and hides the image.
 */
package com.peldator.aliprice.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.Beans.ShopeeItemBean;
import com.peldator.aliprice.R;

import java.util.ArrayList;

public class ShopeeListAdapter extends RecyclerView.Adapter<ShopeeListViewHolder> {
    private Context mcontext;
    private ArrayList<ShopeeItemBean> dataArray;
    private ShopeeSelectListener mOnitemClickListener;

    public ShopeeListAdapter(Context mcontext, ArrayList<ShopeeItemBean> dataArray) {
        this.mcontext = mcontext;
        this.dataArray = dataArray;
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @Override
    public void onBindViewHolder(ShopeeListViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ShopeeItemBean shopeeItemBean = dataArray.get(position);
        holder.siteNameTextView.setText(shopeeItemBean.shopeeName);
        // Both branches reset the selected state, the color and the image visibility, because a
        // recycled holder keeps whatever the last bound site set.
        if (shopeeItemBean.shopeeStatus == 1) {
            holder.itemView.setSelected(true);
            holder.siteNameTextView.setTextColor(mcontext.getColor(R.color.color_orange));
            holder.siteStatusImg.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setSelected(false);
            holder.siteNameTextView.setTextColor(mcontext.getColor(R.color.color_777));
            holder.siteStatusImg.setVisibility(View.GONE);
        }

        // The listener is called without a null check, so setOnShopeeSelectListenerClick must be
        // called before the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnitemClickListener.onShopeeSiteSelected(position);
            }
        });
    }

    @Override
    public ShopeeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mcontext).inflate(R.layout.item_shopee_selected, parent, false);
        return new ShopeeListViewHolder(rootView);
    }

    public interface ShopeeSelectListener {
        void onShopeeSiteSelected(int position);
    }

    public void setOnShopeeSelectListenerClick(ShopeeSelectListener listener) {
        this.mOnitemClickListener = listener;
    }
}
