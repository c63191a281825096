/*
 * Fills category rows in a ListView from a shared list of ImageSearchCategoryBean, marking the
 * selected entry and overlaying a background when a stored site setting matches. Rows are reused
 * through a ViewHolder kept in each view's tag, and taps reach a CategoryClickListener as the row
 * index. dataArray is public, so the owner can edit or replace entries and then request a redraw.
 */
package com.peldator.aliprice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldator.aliprice.Beans.ImageSearchCategoryBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.SPUtils;

import java.util.ArrayList;

/**
 * 图片分类iconList
 */
public class ImageSearchCategoryAdapter extends BaseAdapter {
    private CategoryClickListener mClickListener;
    /**
     * getCount and getView read this list directly on each pass, so edits show once the adapter is
     * told its data changed.
     */
    public ArrayList< ImageSearchCategoryBean> dataArray;
    private Context mcontext;

    public ImageSearchCategoryAdapter(ArrayList<ImageSearchCategoryBean> Array, Context context){
        this.dataArray = Array;
        this.mcontext = context;
    }

    public interface CategoryClickListener{
        public void itemClickListener(int  position);
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }
    @Override
    public Object getItem(int i) {
        return null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    public class ViewHolder{
        public TextView titleTextView;
        public ImageView selectImg;
        public ImageView expired_bg;

        private ViewHolder() {}
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView==null) {
            convertView= (View) LayoutInflater.from(mcontext).inflate(R.layout.item_image_search_right_category, viewGroup,false);
            viewHolder=new ViewHolder();
            viewHolder.titleTextView=(TextView) convertView.findViewById(R.id.item_same_drawer_left_tv_text);
            viewHolder.selectImg=(ImageView)convertView.findViewById(R.id.item_same_drawer_left_iv_check);
            viewHolder.expired_bg = (ImageView)convertView.findViewById(R.id.item_expired_bg);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        ImageSearchCategoryBean model= dataArray.get(position);
        viewHolder.titleTextView.setText(model.name);
        // Status 1 shows the check mark; any other value hides it with GONE, which also frees its
        // space in the row.
        if (model.status==1) {
            viewHolder.selectImg.setVisibility(View.VISIBLE);
        }else{
            viewHolder.selectImg.setVisibility(View.GONE);
        }


        // Read from preferences on each bind, defaulting to 0 when the key is absent; a stored
        // value of 4 shows the expired_bg overlay on every row, and any other value hides it.
        int site = (int) SPUtils.get("imageSearchSite", 0);
        if(site == 4){
            viewHolder.expired_bg.setVisibility(View.VISIBLE);
        }else{
            viewHolder.expired_bg.setVisibility(View.GONE);
        }
        // Rebinding the listener each time keeps a recycled row reporting its current position
        // rather than an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.itemClickListener(position);
            }
        });
        return convertView;
    }
    public void setmClickListener(CategoryClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }
}
