/*
 * Binds each ShoppingDataBean's shop name and icon into a ShoppingHomeViewHolder built from
 * item_home_shopping. A row tap passes the bound position to the ShoppingItemClickListener. The
 * bean list is held by reference and read on every count and bind.
 */
package com.peldator.aliprice.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.Beans.ShoppingDataBean;
import com.peldator.aliprice.R;

import java.util.ArrayList;

/**
 *Package:com.peldator.aliprice.Adapter
 */
public class HomeShoppingRvAdapter extends RecyclerView.Adapter<ShoppingHomeViewHolder> {

    private final Context mcontext;

    private final ArrayList<ShoppingDataBean> dataArray;

    public HomeShoppingRvAdapter(Context mcontext, ArrayList<ShoppingDataBean> dataArray){
        this.mcontext = mcontext;
        this.dataArray = dataArray;
    }
    @Override
    public int getItemCount() {
        return dataArray.size();
    }


    @Override
    public void onBindViewHolder(ShoppingHomeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ShoppingDataBean shoppingDataBean = dataArray.get(position);
        holder.shoppingTitle.setText(shoppingDataBean.shoppingName);
        // shoppingIcon is a drawable resource id, resolved through the context on each bind.
        holder.shoppingIcon.setImageDrawable(mcontext.getDrawable(shoppingDataBean.shoppingIcon));
        // The listener is replaced on every bind and captures this bind's position;
        // itemClickListener is read only when the tap occurs.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.itemClickEvent(position);
            }
        });
    }

    @Override
    public ShoppingHomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated without attaching to the parent, since RecyclerView attaches the
        // returned holder's view itself.
        View convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_home_shopping,parent,false);

        return new ShoppingHomeViewHolder(convertView);
    }

    private ShoppingItemClickListener itemClickListener;

    public void setItemClickListener(ShoppingItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ShoppingItemClickListener{
        void itemClickEvent(int position);
    }
}
