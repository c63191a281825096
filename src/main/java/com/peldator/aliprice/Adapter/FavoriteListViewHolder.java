/*
 * Looks up every view of a favourite row once, in the constructor, and exposes them as public
 * fields that FavoriteListAdapter sets on each bind, so binds never search the view tree.
 */
package com.peldator.aliprice.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.R;

/**
 *Package:com.peldator.aliprice.Adapter
 */
public class FavoriteListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shown or hidden by the adapter according to the item's tip flag.
     */
    public ImageView greenDotImageView;
    public ImageView iconImageView;
    public TextView titleTextView;
    public TextView siteTextView;
    public View greyDotView;
    public TextView shopTextView;
    /**
     * Its drawable and visibility follow the item's price drop or rise status.
     */
    public ImageView arrowStatusImage;
    public TextView currentPriceTextView;
    /**
     * Its drawable is set by the status and is replaced by the off bell when the item has expired.
     */
    public ImageView bearStatusImage;
    public TextView favoritePriceTextView;
    public ImageView heartImageView;
    public TextView starTextView;
    public TextView orderTextView;
    public ImageView starImage;
    public TextView timeTextView;
    /**
     * Shown together with expriedTextView, and only for expired items.
     */
    public ImageView expriedImageView;
    public TextView expriedTextView;
    /**
     * A tap here is forwarded as an item click carrying the row's bound position.
     */
    public View interfaceView;
    /**
     * A tap here is forwarded as a delete event carrying the row's bound position.
     */
    public ImageView deleteView;
    public FavoriteListViewHolder(View itemView){
        super(itemView);
        this.greenDotImageView = itemView.findViewById(R.id.itemGreenDotView);
        this.iconImageView = itemView.findViewById(R.id.itemIconImage);
        this.titleTextView = itemView.findViewById(R.id.itemTitleTextView);
        this.siteTextView = itemView.findViewById(R.id.itemSiteTextView);
        this.greyDotView = itemView.findViewById(R.id.itemGreyDotView);
        this.shopTextView = itemView.findViewById(R.id.itemShopNameTextView);
        this.arrowStatusImage = itemView.findViewById(R.id.itemStatusArrowImage);
        this.currentPriceTextView = itemView.findViewById(R.id.itemCurrentPrice);
        this.bearStatusImage = itemView.findViewById(R.id.itemBearImageView);
        this.favoritePriceTextView = itemView.findViewById(R.id.itemFavoritePriceTextView);
        this.heartImageView = itemView.findViewById(R.id.itemFavoriteHeartImageView);
        this.starTextView = itemView.findViewById(R.id.itemStarTextView);
        this.orderTextView = itemView.findViewById(R.id.itemOrderInfoTextView);
        this.starImage = itemView.findViewById(R.id.itemStarImageView);
        this.timeTextView = itemView.findViewById(R.id.itemTimeTextView);
        this.expriedImageView = itemView.findViewById(R.id.item_expired_bg);
        this.expriedTextView = itemView.findViewById(R.id.item_expired_Text);
        this.interfaceView = itemView.findViewById(R.id.favorite_item_interface_view);
        this.deleteView = itemView.findViewById(R.id.deleteButton);
    }
}
