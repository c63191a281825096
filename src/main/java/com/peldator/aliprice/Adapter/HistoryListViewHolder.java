/*
 * Caches the thumbnail, URL, title and clone views of a history row, each found by id once when
 * the holder is built, so every bind can set them directly.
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
public class HistoryListViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconImage;
    public TextView itemUrl;
    public TextView itemTitle;
    public  ImageView cloneImage;
    public HistoryListViewHolder(View itemView){
        super(itemView);
        this.iconImage = itemView.findViewById(R.id.iconImageView);
        this.itemUrl = itemView.findViewById(R.id.itemUrl);
        this.itemTitle = itemView.findViewById(R.id.itemTitle);
        // The clone action view is the one found under the uploadImage id.
        this.cloneImage = itemView.findViewById(R.id.uploadImage);
    }
}
