/*
 * Shows image search results in a RecyclerView, one row per ImageSearchItemBean.
 * onCreateViewHolder inflates item_search_image into an ImageSearchListViewHolder.
 * onBindViewHolder fills rank, picture, title, price, site name, shop, rating and order count from
 * the bean at that position. Optional fields hide their views when empty or zero, and a tap hands
 * the bean to the listener set through setClickListner.
 */
package com.peldator.aliprice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peldator.aliprice.Beans.ImageSearchItemBean;
import com.peldator.aliprice.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/** 
* @ClassName: ImageSearchListAdapter
* @Description: 图片搜索
*/
public class ImageSearchListAdapter extends RecyclerView.Adapter<ImageSearchListViewHolder> {

    private ArrayList<ImageSearchItemBean> dataArray;
    private Context mcontext;
    private SearchImageItemClickListner clickListner;

    public ImageSearchListAdapter(Context context, ArrayList<ImageSearchItemBean> array) {
        this.dataArray=array;
        this.mcontext=context;
    }

    public interface SearchImageItemClickListner{
        public void itemClickLinstener(ImageSearchItemBean itemBean);
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @Override
    public void onBindViewHolder(ImageSearchListViewHolder holder, int position) {
        // One-based rank, so position 0 reads "1".
        String sortStr=String.valueOf(position+1);
        holder.sortNumberTextView.setText(sortStr);
        final ImageSearchItemBean itemBean = dataArray.get(position);
        Glide.with(mcontext).load(itemBean.picture).
                placeholder(mcontext.getDrawable(R.mipmap.default_image)).
                into(holder.iconImageView);
        holder.titleTextView.setText(itemBean.title);

        // Symbol and price are joined by a space, e.g. symbol "$" and price "9.99" give "$ 9.99".
        holder.itemPriceTextView.setText(itemBean.currencies.symbol+ " "+itemBean.price);
        holder.siteTextView.setText(itemBean.name);

        // The grey dot appears only alongside a shop name; otherwise the text is also cleared so a
        // recycled row does not keep an earlier shop.
        if (StringUtils.isNotEmpty(itemBean.shop_name)) {
            holder.greyDotView.setVisibility(View.VISIBLE);
            holder.shopTextView.setText(itemBean.shop_name);
        }else{
            holder.greyDotView.setVisibility(View.GONE);
            holder.shopTextView.setText("");
        }

        // A rating of 0 hides both the number and the star icon; any other value shows both.
        if (itemBean.rating_star==0) {
            holder.starTextView.setVisibility(View.GONE);
            holder.starImage.setVisibility(View.GONE);
        }else{
            holder.starTextView.setVisibility(View.VISIBLE);
            holder.starTextView.setText(String.valueOf(itemBean.rating_star));
            holder.starImage.setVisibility(View.VISIBLE);
        }

        // Zero orders hides the line; 35 orders reads "35 " followed by the orders_title text.
        if (itemBean.orders==0) {
            holder.orderTextView.setVisibility(View.GONE);
        }else{
            holder.orderTextView.setText(String.valueOf(itemBean.orders)+" "+mcontext.getString(R.string.orders_title));
            holder.orderTextView.setVisibility(View.VISIBLE);
        }

        // The bean is captured as final, so the click reports the item bound at this moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListner.itemClickLinstener(itemBean);
            }
        });
    }
    @Override
    public ImageSearchListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mcontext).inflate(R.layout.item_search_image,parent,false);
        return new ImageSearchListViewHolder(view);
    }

    public void setClickListner(SearchImageItemClickListner clickListner) {
        this.clickListner = clickListner;
    }
}
