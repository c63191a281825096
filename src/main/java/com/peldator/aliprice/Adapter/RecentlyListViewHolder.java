/*
 * Caches the nine views of an item_home_recently row so RecentlyListAdapter can fill them on each
 * bind without repeated findViewById calls. Unlike the search result holders it has no rank field,
 * and it reads the picture view from itemIconImage.
 */
package com.peldator.aliprice.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.R;

public class RecentlyListViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconImageView;
    public TextView titleTextView;
    public TextView itemPriceTextView;
    public TextView siteTextView;
    public View greyDotView;
    public TextView shopTextView;
    public TextView starTextView;
    public TextView orderTextView;
    public ImageView starImage;

    /**
     * Lookups run once per inflated row; an id absent from the layout leaves its field null.
     */
    public RecentlyListViewHolder(View itemView) {
        super(itemView);
        iconImageView=(ImageView)itemView.findViewById(R.id.itemIconImage);
        titleTextView=(TextView)itemView.findViewById(R.id.itemTitleTextView);
        siteTextView=(TextView)itemView.findViewById(R.id.itemSiteTextView);
        // A plain View, since the adapter only changes its visibility.
        greyDotView=(View) itemView.findViewById(R.id.itemGreyDotView);
        shopTextView=(TextView)itemView.findViewById(R.id.itemShopNameTextView);

        itemPriceTextView=(TextView)itemView.findViewById(R.id.itemPriceTextView);
        starTextView=(TextView)itemView.findViewById(R.id.itemStarTextView);
        orderTextView=(TextView)itemView.findViewById(R.id.itemOrderInfoTextView);
        starImage=(ImageView)itemView.findViewById(R.id.itemStarImageView);
    }
}
