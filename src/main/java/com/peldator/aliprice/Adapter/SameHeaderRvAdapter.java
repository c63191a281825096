/*
 * Binds a RecyclerView of SameHeaderBean entries, each shown as one TextView with its
 * contentValue, and reports taps by position to HeaderItemClickListener. A bean with status 1 is
 * drawn selected in color_orange. Any other status is drawn unselected in color_666. dataArray is
 * public, so the owner can change the beans directly. Those changes show only after the adapter is
 * notified and rebinds.
 */
package com.peldator.aliprice.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.Beans.SameHeaderBean;
import com.peldator.aliprice.R;

import java.util.ArrayList;

public class SameHeaderRvAdapter extends RecyclerView.Adapter<SameHeaderRvAdapter.SameHeaderViewHolder> {
    private Context mcontext;
    public ArrayList<SameHeaderBean> dataArray;
    private HeaderItemClickListener itemClickListener;

    public SameHeaderRvAdapter(Context mcontext, ArrayList<SameHeaderBean> dataArray) {
        this.mcontext = mcontext;
        this.dataArray = dataArray;
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SameHeaderViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        SameHeaderBean sameHeaderBean = dataArray.get(position);
        holder.itemTitleText.setText(sameHeaderBean.contentValue);
        // Both branches set the selected state and the color, because a recycled holder may still
        // carry the previous item's look.
        if (sameHeaderBean.status == 1) {
            holder.itemTitleText.setSelected(true);
            holder.itemTitleText.setTextColor(mcontext.getColor(R.color.color_orange));
        } else {
            holder.itemTitleText.setSelected(false);
            holder.itemTitleText.setTextColor(mcontext.getColor(R.color.color_666));
        }

        // The listener has no null check here, so setItemClickListener must run before the first
        // tap. The position reported is the one captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.headerItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public SameHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mcontext).inflate(R.layout.item_same_header_category, parent, false);
        return new SameHeaderViewHolder(rootView);
    }

    public class SameHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView itemTitleText;
        
        public SameHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            itemTitleText = itemView.findViewById(R.id.sameHeaderItemTextView);
        }
    }

    public void setItemClickListener(HeaderItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface HeaderItemClickListener {
        void headerItemClick(int position);
    }
}
