/*
 * Shows 1688-lite image search results in a RecyclerView, one row per Lite1688ItemBean with rank,
 * picture, title, two prices, monthly sales and repurchase rate. onCreateViewHolder inflates the
 * row and wraps it in ImageSearchList1688LiteViewHolder, and onBindViewHolder fills it from the
 * bean at that position. A tap passes the whole bean, not its index, to the listener set through
 * setClickListner.
 */
package com.peldator.aliprice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peldator.aliprice.Beans.Lite1688ItemBean;
import com.peldator.aliprice.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/** 
* @ClassName: ImageSearchList1688liteAdapter
* @Description: 图片搜索
*/
public class ImageSearchList1688liteAdapter extends RecyclerView.Adapter<ImageSearchList1688LiteViewHolder> {

    private ArrayList<Lite1688ItemBean> dataArray;
    private Context mcontext;
    private SearchImageItemClickListner clickListner;

    public ImageSearchList1688liteAdapter(Context context, ArrayList<Lite1688ItemBean> array) {
        this.dataArray=array;
        this.mcontext=context;
    }

    public interface SearchImageItemClickListner{
        public void itemClickLinstener(Lite1688ItemBean itemBean);
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @Override
    public void onBindViewHolder(ImageSearchList1688LiteViewHolder holder, int position) {
        // Rank is one-based: position 0 shows "1" and position 9 shows "10".
        String sortStr=String.valueOf(position+1);
        holder.sortNumberTextView.setText(sortStr);
        final Lite1688ItemBean itemBean = dataArray.get(position);
        // Glide loads the picture asynchronously and shows default_image until it arrives.
        Glide.with(mcontext).load(itemBean.picture).
                placeholder(mcontext.getDrawable(R.mipmap.default_image)).
                into(holder.iconImageView);
        holder.titleTextView.setText(itemBean.title);

        // Built as country, a space, then symbol and price with no gap, so country "CN", symbol
        // "¥" and price "12.5" read "CN ¥12.5".
        holder.itemPriceTextView.setText(itemBean.currencies.country + " "+itemBean.currencies.symbol+itemBean.price);

        // With an empty or null country only the converted price appears; otherwise the price is
        // prefixed by the country and a space.
        if (StringUtils.isEmpty(itemBean.show_currency_price.country)) {
            holder.itemPriceUSDTextView.setText(itemBean.show_currency_price.price);
        }else{
            holder.itemPriceUSDTextView.setText(itemBean.show_currency_price.country + " " +itemBean.show_currency_price.price);
        }

        //成交量
        if(itemBean.monthSold>0){
            // Written only for a positive count, so 120 reads "120 " followed by the
            // deal_in_30_days text.
            holder.dealTextView.setText(String.valueOf(itemBean.monthSold)+" "+mcontext.getString(R.string.deal_in_30_days));
        }
        //复购率
        if(StringUtils.isNotEmpty(itemBean.repurchaseRate)&&!StringUtils.equals(itemBean.repurchaseRate,"0%")){
            holder.rePaidTextView.setText(itemBean.repurchaseRate+" "+mcontext.getString(R.string.repurchaseRate));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListner.itemClickLinstener(itemBean);
            }
        });
    }
    @Override
    public ImageSearchList1688LiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mcontext).inflate(R.layout.item_image_search_1688lite,parent,false);
        return new ImageSearchList1688LiteViewHolder(view);
    }

    public void setClickListner(SearchImageItemClickListner clickListner) {
        this.clickListner = clickListner;
    }
}
