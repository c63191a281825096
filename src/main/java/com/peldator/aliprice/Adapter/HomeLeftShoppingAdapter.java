/*
 * Supplies BaseAdapter rows, each showing a ShoppingDataBean's shop name and icon from
 * item_drawer_layout. getView reuses a convertView when one is passed and takes its cached
 * ViewHolder from the tag. It inflates and tags a new row only when none is given. A tap passes
 * the row position to the ShoppingItemClickListener.
 */
package com.peldator.aliprice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldator.aliprice.Beans.ShoppingDataBean;
import com.peldator.aliprice.R;

import java.util.ArrayList;

/**
 *Package:com.peldator.aliprice.Adapter
 */
public class HomeLeftShoppingAdapter extends BaseAdapter {

    private final ArrayList<ShoppingDataBean> dataArray;
    private final Context mcontext;


    public HomeLeftShoppingAdapter(ArrayList<ShoppingDataBean> dataArray, Context mcontext){
        this.dataArray = dataArray;
        this.mcontext = mcontext;
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row is inflated and its looked-up views are stored in the tag, so later reuse of
        // this view skips findViewById.
        if(convertView == null){
           convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_drawer_layout,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.shoppingTitle = convertView.findViewById(R.id.item_drawer_main_tv_text);
            viewHolder.shoppingIcon = convertView.findViewById(R.id.item_drawer_main_iv_image);
            convertView.setTag(viewHolder);
        }else{
            // A reused row already carries its ViewHolder; this cast relies on the tag set in the
            // branch above.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShoppingDataBean shoppingDataBean = dataArray.get(position);
        viewHolder.shoppingTitle.setText(shoppingDataBean.shoppingName);
        // shoppingIcon is a drawable resource id, resolved through the context on each call.
        viewHolder.shoppingIcon.setImageDrawable(mcontext.getDrawable(shoppingDataBean.shoppingIcon));
        // A new listener replaces the old one on every call, so a reused row reports its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.itemClickEvent(position);
            }
        });
        return convertView;
    }

    public class ViewHolder{
        public TextView shoppingTitle;
        public ImageView shoppingIcon;

        /**
         * The private constructor means only this adapter creates holders.
         */
        private ViewHolder() {}
    }

    private ShoppingItemClickListener itemClickListener;

    public void setItemClickListener(ShoppingItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ShoppingItemClickListener{
        void itemClickEvent(int position);
    }
}
