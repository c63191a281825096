/*
 * Renders saved favourites as rows showing image, title, site, shop, favourite and current price,
 * a drop or rise colour with its bell, an expiry overlay, the saved time, the rating and the order
 * count. Binding a row whose tip flag is set also writes a preference and posts an IsReadEvent,
 * but only while the stored flag is still false. Row and delete taps pass the bound position to
 * the OnItemEvents listener, which decides what happens.
 */
package com.peldator.aliprice.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Config.ShoppingDataManager;
import com.peldator.aliprice.Events.IsReadEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.Utils.TimeUtil;

import java.util.ArrayList;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 *Package:com.peldator.aliprice.Adapter
 */
public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListViewHolder> {
    private Context mcontext;
    private ArrayList<SearchItemBean> dataArray;
    public FavoriteListAdapter(Context fContext, ArrayList<SearchItemBean> fArray){
        this.mcontext = fContext;
        this.dataArray = fArray;
    }
    @Override
    public int getItemCount() {
        return dataArray.size();
    }
    @Override
    public FavoriteListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViewRow = LayoutInflater.from(mcontext).inflate(R.layout.item_favorite_list, parent, false);
        return new FavoriteListViewHolder(itemViewRow);
    }

    @Override
    public void onBindViewHolder(FavoriteListViewHolder holder, @SuppressLint("RecyclerView") int position) {
        SearchItemBean fBean = dataArray.get(position);
        // An is_tip of 0 hides the green dot; any other value shows it.
        if(fBean.is_tip == 0){
            holder.greenDotImageView.setVisibility(View.GONE);
        }else{
            // With false as the default, the first tipped row bound stores true and posts
            // IsReadEvent(true) on the default EventBus; later binds find true and skip both
            // steps.
            Boolean isReaded = (Boolean) SPUtils.get("PriceDropedRoundDotShow",false);
            if(!isReaded){
                SPUtils.put("PriceDropedRoundDotShow",true);
                EventBus.getDefault().post(new IsReadEvent(true));
            }
            holder.greenDotImageView.setVisibility(View.VISIBLE);
        }
        //设置icon
        Glide.with(mcontext)
                .load(fBean.picture)
                .placeholder(mcontext.getDrawable(R.mipmap.default_image))
                .into(holder.iconImageView);

        //设置title
        holder.titleTextView.setText(fBean.title);
        //设置site
        holder.siteTextView.setText(ShoppingDataManager.getAppNameByAdid(fBean.adid));
        //设置shop
        if(!StringUtils.isNotEmpty(fBean.shop_name)){
            // When StringUtils.isNotEmpty(shop_name) is false the grey dot is hidden and the shop text is
            // cleared.
            holder.greyDotView.setVisibility(View.GONE);
            // The text is cleared here because a recycled holder may still show the previous row's
            // shop name.
            holder.shopTextView.setText("");
        }else{
            holder.greyDotView.setVisibility(View.VISIBLE);
            holder.shopTextView.setText(fBean.shop_name);
        }
        //设置价格
        holder.favoritePriceTextView.setText(fBean.currencies.symbol+" "+fBean.f_price);
        // Both prices share the currency symbol; for example, symbol "$" with prices 12.5 and 9.9
        // shows "$ 12.5" and "$ 9.9".
        holder.currentPriceTextView.setText(fBean.currencies.symbol+" "+fBean.price_2);
        //设置红绿图标
        if(fBean.drop_rise_status == 1){
            // A drop_rise_status of 1 shows the current price in green with a down arrow and a
            // green bell.
            holder.currentPriceTextView.setTextColor(mcontext.getColor(R.color.color_green));
            holder.arrowStatusImage.setVisibility(View.VISIBLE);
            holder.arrowStatusImage.setImageDrawable(mcontext.getDrawable(R.mipmap.icon_arrow_down));
            holder.bearStatusImage.setImageDrawable(mcontext.getDrawable(R.mipmap.icon_bell_green_fill));
        }else if(fBean.drop_rise_status == 2){
            // A status of 2 uses orange, an up arrow and an orange bell.
            holder.currentPriceTextView.setTextColor(mcontext.getColor(R.color.color_orange));
            holder.arrowStatusImage.setVisibility(View.VISIBLE);
            holder.arrowStatusImage.setImageDrawable(mcontext.getDrawable(R.mipmap.icon_arrow_up));
            holder.bearStatusImage.setImageDrawable(mcontext.getDrawable(R.mipmap.icon_bell_orange_fill));
        }else{
            // Any other status keeps orange text, hides the arrow and shows the plain bell; each
            // branch sets colour, arrow and bell because the holder may come from a row in another
            // state.
            holder.currentPriceTextView.setTextColor(mcontext.getColor(R.color.color_orange));
            holder.arrowStatusImage.setVisibility(View.GONE);
            holder.bearStatusImage.setImageDrawable(mcontext.getDrawable(R.mipmap.icon_bell));
        }
        //有效期显示
        if(StringUtils.equals("1",fBean.expired)){
            // Only the exact string "1" marks an item as expired; this runs after the status
            // block, so the off bell replaces whichever bell was just set while the price colour
            // and arrow stay.
            holder.expriedTextView.setVisibility(View.VISIBLE);
            holder.expriedImageView.setVisibility(View.VISIBLE);
            holder.bearStatusImage.setImageDrawable(mcontext.getDrawable(R.mipmap.icon_bell_off));
        }else{
            // An item that has not expired keeps the bell chosen by the status block.
            holder.expriedTextView.setVisibility(View.GONE);
            holder.expriedImageView.setVisibility(View.GONE);
        }
        //设置时间
        holder.timeTextView.setText(TimeUtil.stampToDateAndFormat(fBean.fav_time.intValue(),"MM-dd HH:mm"));
        //displays
        if(fBean.rating_star == 0){
            // A rating of 0 hides both the star text and the star icon.
            holder.starTextView.setVisibility(View.GONE);
            holder.starImage.setVisibility(View.GONE);
        }else{
            holder.starTextView.setVisibility(View.VISIBLE);
            holder.starTextView.setText(String.valueOf(fBean.rating_star));
            holder.starImage.setVisibility(View.VISIBLE);
        }
        // For example, 120 orders show "120", a space and the orders_title string; 0 hides the
        // text.
        if(fBean.orders == 0) {
            holder.orderTextView.setVisibility(View.GONE);
        }else{
            holder.orderTextView.setText(String.valueOf(fBean.orders)+" "+mcontext.getString(R.string.orders_title));
            holder.orderTextView.setVisibility(View.VISIBLE);
        }
        // Both handlers capture the position given to this bind, not the holder's current
        // position, and the @SuppressLint on the parameter silences the lint warning about exactly
        // that use.
        holder.interfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemEvents.onItemClickEvent(position);
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemEvents.onItemDeleteEvent(position);
            }
        });
    }
    /**
     * Read only when a tap happens, so it may be set after rows are already bound.
     */
    private OnItemEvents onItemEvents;

    public void setOnItemEvents(OnItemEvents onItemEvents) {
        this.onItemEvents = onItemEvents;
    }

    public interface OnItemEvents{
        void onItemClickEvent(int position);
        void onItemDeleteEvent(int position);
    }
}
