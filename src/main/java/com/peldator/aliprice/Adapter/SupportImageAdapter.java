/*
 * Supplies at most three cells for pictures picked as LocalMedia: each picked image appears as a
 * square thumbnail with a delete button, and while fewer than three are held a final cell shows a
 * plus image with no delete button. getCount and getView follow the same size rule on imageList,
 * so the two must change together. Delete taps go to the DeletePictureListener by cell position.
 * That listener has to be set through setOnItemOnDeleteButtonClick before any image cell is
 * tapped.
 */
package com.peldator.aliprice.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peldator.aliprice.R;

import java.io.File;
import java.util.ArrayList;

import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.luck.picture.lib.entity.LocalMedia;

public class SupportImageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference from the constructor, so the caller's additions and removals appear once
     * notifyDataSetChanged is called.
     */
    private ArrayList<LocalMedia> imageList;
    private DeletePictureListener mDeletePictureListener;

    public class ViewHolder {
        public ImageView itemImage;
        public View deleteButton;
    }

    public interface DeletePictureListener {
        void imageIndex(int tempPosition);
    }

    public SupportImageAdapter(Context context, ArrayList<LocalMedia> boardArray) {
        mContext = context;
        imageList = boardArray;
    }


    @Override
    public int getCount() {
        // Sizes 0 to 2 add one cell for the plus button: 0 images give 1 cell and 2 give 3. From 3
        // images on the count stays 3, so a fourth image is never shown.
        if (imageList.size() <= 2) {
            return imageList.size() + 1;
        }
        return 3;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        File file;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_support_picture, viewGroup, false);
            vh = new ViewHolder();
            vh.itemImage = (ImageView) view.findViewById(R.id.imageItemIcon);
            vh.deleteButton = view.findViewById(R.id.deleteButton);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Reset on every bind because a recycled view may come from the plus cell, which hid this
        // button.
        vh.deleteButton.setVisibility(View.VISIBLE);
        if (imageList.size() > 2) {
            String path = imageList.get(position).getPath();
            file = new File(path);
            // Decodes the whole file, then centre-crops and scales it to a dimen_80 square; this
            // runs on the UI thread at each bind.
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(file.getPath()), (int) mContext.getResources().getDimension(R.dimen.dimen_80), (int) mContext.getResources().getDimension(R.dimen.dimen_80));
            vh.itemImage.setImageBitmap(bitmap);

        } else {
            if (position < imageList.size()) {
                String path = imageList.get(position).getPath();
                file = new File(path);
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(file.getPath()), (int) mContext.getResources().getDimension(R.dimen.dimen_80), (int) mContext.getResources().getDimension(R.dimen.dimen_80));
                vh.itemImage.setImageBitmap(bitmap);
            } else if (position == imageList.size()) {
                // Last cell is the "add picture" button
                vh.deleteButton.setVisibility(View.GONE);
                Drawable dw = mContext.getResources().getDrawable(R.mipmap.picture_support_plus);
                vh.itemImage.setImageDrawable(dw);
            }
        }

        // A new listener replaces the old one on each bind, so a reused view reports its current
        // position.
        vh.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeletePictureListener.imageIndex(position);

            }
        });


        return view;
    }


    public void setOnItemOnDeleteButtonClick(DeletePictureListener listener) {
        mDeletePictureListener = listener;
    }

}
