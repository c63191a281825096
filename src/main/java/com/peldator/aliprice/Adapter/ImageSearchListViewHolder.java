/*
 * Caches the ten views of one item_search_image row: picture, title, price, site, grey dot, shop,
 * rank, star text and icon, and order count. ImageSearchListAdapter fills these on each bind
 * without searching the view tree again.
 */
package com.peldator.aliprice.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.R;

public class ImageSearchListViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconImageView;
    public TextView titleTextView;
    public TextView itemPriceTextView;
    public TextView siteTextView;
    public View greyDotView;
    public TextView shopTextView;
    public TextView sortNumberTextView;
    public TextView starTextView;
    public TextView orderTextView;
    public ImageView starImage;


    /**
     * The ids must match the row layout; an id the layout lacks leaves its field null.
     */
    public ImageSearchListViewHolder(View itemView) {
        super(itemView);
        iconImageView=(ImageView)itemView.findViewById(R.id.itemImageSearchIcon);
        titleTextView=(TextView)itemView.findViewById(R.id.itemTitleTextView);
        itemPriceTextView=(TextView)itemView.findViewById(R.id.itemPriceTextView);
        siteTextView=(TextView)itemView.findViewById(R.id.itemSiteTextView);
        // Held as a plain View because the adapter only toggles its visibility.
        greyDotView=(View) itemView.findViewById(R.id.itemGreyDotView);
        shopTextView=(TextView)itemView.findViewById(R.id.itemShopNameTextView);
        sortNumberTextView=(TextView)itemView.findViewById(R.id.itemSortNumberText);

        starTextView=(TextView)itemView.findViewById(R.id.itemStarTextView);
        orderTextView=(TextView)itemView.findViewById(R.id.itemOrderInfoTextView);
        starImage=(ImageView)itemView.findViewById(R.id.itemStarImageView);
    }
}
