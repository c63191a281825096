/*
 * Shows a list of CurrencyBean items as radio buttons labelled with code and symbol. The button
 * whose currency matches the saved "CurrencyUnit" preference, ignoring case, is checked. The
 * constructor keeps the given list by reference, and the count and every bind read from it.
 * Tapping a button passes that row's bean to the hotCurrencyClick set through setHotItemClick.
 */
package com.peldator.aliprice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.Beans.CurrencyBean;
import com.peldator.aliprice.Config.SPKeys;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.SPUtils;

import java.util.ArrayList;
import org.apache.commons.lang3.StringUtils;

/**
 *Package:com.peldator.aliprice.Adapter
 */
public class CurrencyHeaderAdapter extends RecyclerView.Adapter<CurrencyHeaderViewHolder> {
    private Context mcontext;
    private ArrayList<CurrencyBean> dataArray;
    public CurrencyHeaderAdapter(Context eContext, ArrayList<CurrencyBean> eDataArray){
    this.mcontext = eContext;
    this.dataArray = eDataArray;
    }
    @Override
    public int getItemCount() {
        return dataArray.size();
    }
    @Override
    public void onBindViewHolder(CurrencyHeaderViewHolder holder, int position){
        CurrencyBean item = dataArray.get(position);
        holder.currency_head_rb.setText(item.currency+ " " +item.symbol);
        String currentCurrencyUnit = (String) SPUtils.get("CurrencyUnit", SPKeys.SP_DEFAULT_CURRENCY);
        // Both branches set the checked state because a recycled holder keeps its previous row's
        // state; without the else a reused button could stay checked.
        if(StringUtils.equalsIgnoreCase(item.currency,currentCurrencyUnit)){
            holder.currency_head_rb.setChecked(true);
        }else{
            holder.currency_head_rb.setChecked(false);
        }
        holder.currency_head_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured at bind time, and the listener field is read only when the
                // tap happens.
                hotItemClick.hotItemClickEvent(item);
            }
        });
    }
    @Override
    public CurrencyHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // The row is inflated with the parent for layout params but not attached, since
        // RecyclerView attaches the returned holder's view itself.
        View row = LayoutInflater.from(mcontext).inflate(R.layout.item_currency_head_item,parent,false);
        return new CurrencyHeaderViewHolder(row);
    }

    /**
     * Set through setHotItemClick; rows bound before it is set still reach it, because onClick
     * reads the field at tap time.
     */
    private hotCurrencyClick hotItemClick;

    public void setHotItemClick(hotCurrencyClick hotItemClick) {
        this.hotItemClick = hotItemClick;
    }

    public interface hotCurrencyClick{
        void hotItemClickEvent(CurrencyBean currencyBean);
    }
}
