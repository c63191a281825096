/*
 * Holds direct references to the seven views of one 1688-lite search result row. The views are
 * looked up once when the row is inflated, so ImageSearchList1688liteAdapter can fill them on each
 * bind without searching the view tree again.
 */
package com.peldator.aliprice.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.R;

public class ImageSearchList1688LiteViewHolder extends RecyclerView.ViewHolder {
    public TextView sortNumberTextView;
    public ImageView iconImageView;
    public TextView titleTextView;
    public TextView itemPriceTextView;
    public TextView itemPriceUSDTextView;
    public TextView rePaidTextView;
    public TextView dealTextView;


    /**
     * Expects a view inflated from item_image_search_1688lite; any id missing from that layout
     * leaves its field null.
     */
    public ImageSearchList1688LiteViewHolder(View itemView) {
        super(itemView);
        sortNumberTextView=(TextView)itemView.findViewById(R.id.itemSortNumberText);
        iconImageView=(ImageView)itemView.findViewById(R.id.itemImageSearchIcon);
        titleTextView=(TextView)itemView.findViewById(R.id.itemTitleTextView);
        itemPriceTextView=(TextView)itemView.findViewById(R.id.itemPriceTextView);
        itemPriceUSDTextView =(TextView)itemView.findViewById(R.id.itemUSDPriceTextView);
        rePaidTextView =(TextView)itemView.findViewById(R.id.itemRePaidTextView);
        dealTextView =(TextView)itemView.findViewById(R.id.itemDealTextView);
    }
}
