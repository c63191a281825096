/*
 * Holds the name TextView and the selection ImageView of one ShopeeListAdapter row. Both are found
 * once in the constructor, so each bind reuses them without searching the view tree again.
 */
package com.peldator.aliprice.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.R;

public class ShopeeListViewHolder extends RecyclerView.ViewHolder {
    public TextView siteNameTextView;
    public ImageView siteStatusImg;
    public ShopeeListViewHolder(View itemView) {
        super(itemView);

        siteNameTextView = itemView.findViewById(R.id.categoryNameTextView);
        siteStatusImg = itemView.findViewById(R.id.selectedImageView);
    }
}
