/*
 * Shows search history entries as rows with a thumbnail, a title and a URL, using the views of
 * HistoryListViewHolder. Tapping a row or its clone icon calls the HistoryItemClickListener with
 * the bound position and leaves the action to the caller. The list given to the constructor is
 * kept by reference and read on every count and bind.
 */
package com.peldator.aliprice.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peldator.aliprice.Beans.SearchHistoryBean;
import com.peldator.aliprice.R;

import java.util.ArrayList;

/**
 *Package:com.peldator.aliprice.Adapter
 */
public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListViewHolder> {


    private ArrayList<SearchHistoryBean> dataArray;
    private Context mcontext;

    public HistoryListAdapter(ArrayList<SearchHistoryBean> dataArray, Context mcontext){
    this.dataArray = dataArray;
    this.mcontext = mcontext;
    }
    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @Override
    public void onBindViewHolder(HistoryListViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The entry's picture is then loaded at the dimen_40 size in both directions, with
        // default_image shown while it loads.
        SearchHistoryBean historyBean = dataArray.get(position);
        //设置icon
        Glide.with(mcontext)
                .load(historyBean.picture)
                .placeholder(mcontext.getDrawable(R.mipmap.default_image))
                .override(
                        (int) mcontext.getResources().getDimension(R.dimen.dimen_40),
                        (int) mcontext.getResources().getDimension(R.dimen.dimen_40)
                )
                .into(holder.iconImage);
        //设置标题
        holder.itemTitle.setText(historyBean.title);
        holder.itemUrl.setText(historyBean.url);

        // Both listeners capture the bound position rather than reading the holder's current one,
        // so the index refers to dataArray as it stood at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.itemClickListener(position);
            }
        });
        holder.cloneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cloneImage is the view with the uploadImage id in the row layout.
                clickListener.itemCloneClick(position);
            }
        });
    }
    @Override
    public HistoryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with the parent but not attached, since RecyclerView attaches the
        // holder's view itself.
        View itemView = LayoutInflater.from(mcontext).inflate(R.layout.item_history_list,parent,false);

        return new HistoryListViewHolder(itemView);
    }

    /**
     * Read only at tap time by the listeners set in onBindViewHolder.
     */
    private HistoryItemClickListener clickListener;

    public void setClickListener(HistoryItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface HistoryItemClickListener{
        void itemClickListener(int position);
        void itemCloneClick(int position);
    }
}
