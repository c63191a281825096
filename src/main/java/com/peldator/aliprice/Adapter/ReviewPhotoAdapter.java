/*
 * Binds a RecyclerView of review photos and forwards taps to a PhotoClickListener by position.
 * Each item loads the url of its ReviewPhotoListBean through Glide into a single ImageView.
 * onCreateViewHolder inflates item_review_photo, and the holder finds the image view once.
 * onBindViewHolder then only loads the image and sets the click handler. setClickListener has to
 * be called before the first tap, because the handler calls the listener directly.
 */
package com.peldator.aliprice.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peldator.aliprice.Beans.ReviewPhotoListBean;
import com.peldator.aliprice.R;

import java.util.ArrayList;

public class ReviewPhotoAdapter extends RecyclerView.Adapter<ReviewPhotoAdapter.ReviewPhotoViewHolder> {
    private Context mcontext;
    private ArrayList<ReviewPhotoListBean> dataArray;
    private PhotoClickListener clickListener;

    public ReviewPhotoAdapter(Context mcontext, ArrayList<ReviewPhotoListBean> dataArray) {
        this.mcontext = mcontext;
        this.dataArray = dataArray;
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @Override
    public ReviewPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mcontext).inflate(R.layout.item_review_photo, parent, false);
        ReviewPhotoViewHolder holder = new ReviewPhotoViewHolder(rootView);

        return holder;
    }

    @Override
    public void onBindViewHolder(ReviewPhotoViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        String itemUrl = dataArray.get(position).url;
        
        // The image is decoded at 200 by 200 pixels and center-cropped to fill that square. If
        // loading fails, default_image is shown instead; no placeholder is set for the time while
        // it loads.
        Glide.with(mcontext)
                .load(itemUrl)
                .override(200, 200)
                .centerCrop()
                .error(R.mipmap.default_image)
        .into(holder.photoImage);

        // The handler reports the position given at this bind, and it is replaced each time the
        // holder is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.photoImageClick(position);
            }
        });
    }

    public void setClickListener(PhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface PhotoClickListener {
        void photoImageClick(int position);
    }

    public class ReviewPhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoImage;

        public ReviewPhotoViewHolder(View itemView) {
            super(itemView);

            this.photoImage = itemView.findViewById(R.id.item_review_iv_img);
        }
    }
}
