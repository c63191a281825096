/*
 * Shows a list of ReviewPhotoListBean entries as rows, each with a Glide-loaded image and a title,
 * and reports row taps by position to an ItaoItemClickListener. getView inflates item_review_itao
 * only when no recycled view is passed in. It keeps the row's two views in a ViewHolder stored as
 * the view tag, so reused rows skip the findViewById lookups. The listener must be set through
 * setmItemClick before any row is tapped, because the click handler calls it without a null check.
 */
package com.peldator.aliprice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldator.aliprice.Beans.ReviewPhotoListBean;
import com.peldator.aliprice.R;

import java.util.ArrayList;

public class ReviewItaoListAdapter extends BaseAdapter {
    private Context mcontext;
    private ArrayList<ReviewPhotoListBean> dataArray;

    private ItaoItemClickListener mItemClick;

    public interface ItaoItemClickListener {
        void itemClick(int position);
    }

    public ReviewItaoListAdapter(Context mcontext, ArrayList<ReviewPhotoListBean> dataArray) {
        this.mcontext = mcontext;
        this.dataArray = dataArray;
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    /**
     * Returns null here, and getItemId returns 0 for every row, so rows are told apart only by the
     * position handed to the click listener.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_review_itao, parent, false);
            holder = new ViewHolder();
            holder.itaoIconImg = convertView.findViewById(R.id.itaoIconImage);
            holder.itaoTitleText = convertView.findViewById(R.id.itaoTitleText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        ReviewPhotoListBean itemBean = dataArray.get(position);
        // While the image loads, default_image is shown in its place. A recycled row gets a new
        // load into the same ImageView, so it ends up with the current row's picture.
        Glide.with(mcontext)
                .load(itemBean.image)
                .placeholder(mcontext.getDrawable(R.mipmap.default_image))
                .into(holder.itaoIconImg);

        holder.itaoTitleText.setText(itemBean.title);

        // A fresh listener is set on every bind, so a reused row reports its current position
        // rather than the one it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClick.itemClick(position);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView itaoIconImg;
        public TextView itaoTitleText;
    }

    public void setmItemClick(ItaoItemClickListener mItemClick) {
        this.mItemClick = mItemClick;
    }
}
