/*
 * Holds the single radio button of a currency header row, found by id once when the holder is
 * built so each bind can use it directly.
 */
package com.peldator.aliprice.Adapter;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.R;

/**
 *Package:com.peldator.aliprice.Adapter
 */
public class CurrencyHeaderViewHolder extends RecyclerView.ViewHolder{

    public RadioButton currency_head_rb;

    public CurrencyHeaderViewHolder(View row){
         super(row);
         this.currency_head_rb = row.findViewById(R.id.item_currency_head_item_rb);
    }
}
