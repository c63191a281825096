/*
 * Shows SearchItemBean entries in a RecyclerView as item_home_recently rows with picture, title,
 * price, site name, shop, rating and order count. onCreateViewHolder inflates the row into a
 * RecentlyListViewHolder, and onBindViewHolder fills it from the bean at that position. Unlike the
 * search result adapters, the site label comes from ShoppingDataManager by the item's adid. A tap
 * reports the row index rather than the bean, so the receiver looks the item up in its own copy of
 * the list.
 */
package com.peldator.aliprice.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Config.ShoppingDataManager;
import com.peldator.aliprice.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class RecentlyListAdapter extends RecyclerView.Adapter<RecentlyListViewHolder> {

    private ArrayList<SearchItemBean> dataArray;
    private Context mcontext;
    private RecentlyItemClickListener mItemClickListener;

    public RecentlyListAdapter(Context context, ArrayList<SearchItemBean> array) {
        this.dataArray=array;
        this.mcontext=context;
    }

    public interface RecentlyItemClickListener{
        public void itemClick(int position);
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @Override
    public void onBindViewHolder(RecentlyListViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        SearchItemBean itemBean = dataArray.get(position);
        Glide.with(mcontext).load(itemBean.picture).
                placeholder(mcontext.getDrawable(R.mipmap.default_image)).
                into(holder.iconImageView);
        holder.titleTextView.setText(itemBean.title);
        holder.itemPriceTextView.setText(itemBean.currencies.symbol+" "+itemBean.price);
        // The site label is looked up from the adid rather than read from a name stored on the
        // bean.
        holder.siteTextView.setText(ShoppingDataManager.getAppNameByAdid(itemBean.adid));

        // The grey dot appears only with a shop name, and the text is emptied otherwise so a
        // reused row shows no earlier shop.
        if (StringUtils.isNotEmpty(itemBean.shop_name)) {
            holder.greyDotView.setVisibility(View.VISIBLE);
            holder.shopTextView.setText(itemBean.shop_name);
        }else{
            holder.greyDotView.setVisibility(View.GONE);
            holder.shopTextView.setText("");
        }

        // A rating of 0 hides the number and the star icon together; any other value shows both.
        if (itemBean.rating_star==0) {
            holder.starTextView.setVisibility(View.GONE);
            holder.starImage.setVisibility(View.GONE);
        }else{
            holder.starTextView.setVisibility(View.VISIBLE);
            holder.starTextView.setText(String.valueOf(itemBean.rating_star));
            holder.starImage.setVisibility(View.VISIBLE);
        }

        // Zero orders hides the line; 8 orders reads "8 " followed by the orders_title text.
        if (itemBean.orders==0) {
            holder.orderTextView.setVisibility(View.GONE);
        }else{
            holder.orderTextView.setText(String.valueOf(itemBean.orders)+" "+mcontext.getString(R.string.orders_title));
            holder.orderTextView.setVisibility(View.VISIBLE);
        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.itemClick(position);
            }
        });
    }

    @Override
    public RecentlyListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mcontext).inflate(R.layout.item_home_recently,parent,false);
        return new RecentlyListViewHolder(view);
    }


    public void setmItemClickListener(RecentlyItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
