/*
 * Caches the title TextView and the icon ImageView of one shopping item row, found once by id in
 * the constructor, so each later bind can set them directly.
 */
package com.peldator.aliprice.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.R;

public class ShoppingHomeViewHolder extends RecyclerView.ViewHolder {
    public TextView shoppingTitle;
    public ImageView shoppingIcon;

    public ShoppingHomeViewHolder(View itemView) {
        super(itemView);

        shoppingTitle = itemView.findViewById(R.id.shopping_item_tv_shopping_name);
        shoppingIcon = itemView.findViewById(R.id.shopping_item_iv_shopping);
    }
}
