/*
 * Lists selectable languages in a ListView, one row per LanguageBeans with its icon, display name
 * and a selection mark. getView reuses a recycled row through the ViewHolder in its tag, or else
 * inflates item_language and looks up its three views once. Each tap reports the row index to the
 * OnLanguageItemListener set through setmOnItemClickListener. The caller then changes status
 * values and refreshes.
 */
package com.peldator.aliprice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldator.aliprice.Beans.LanguageBeans;
import com.peldator.aliprice.R;

import java.util.ArrayList;

public class LanguageListAdapter extends BaseAdapter{

    private ArrayList<LanguageBeans> dataArray;
    private Context mcontext;

    /**
     * Must be assigned before rows are tapped, because each click invokes it directly.
     */
    public OnLanguageItemListener mOnItemClickListener;


    public LanguageListAdapter(Context context, ArrayList<LanguageBeans> array) {
        this.mcontext = context;
        this.dataArray = array;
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
        public ImageView languageIconImg;
        public TextView languageName;
        public ImageView languageStatusImg;

        private ViewHolder() {}
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView==null) {
            convertView= LayoutInflater.from(mcontext).inflate(R.layout.item_language, viewGroup,false);
            viewHolder=new ViewHolder();
            viewHolder.languageIconImg=(ImageView) convertView.findViewById(R.id.item_language_iv_pic);
            viewHolder.languageName=(TextView) convertView.findViewById(R.id.item_language_tv_title);
            viewHolder.languageStatusImg=(ImageView)convertView.findViewById(R.id.item_language_iv_select);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        LanguageBeans model=dataArray.get(position);
        viewHolder.languageName.setText(model.displayName);
        // languageLogo is used as a drawable resource id, so it must name an existing drawable or
        // the resource lookup throws.
        viewHolder.languageIconImg.setImageDrawable(mcontext.getResources().getDrawable(model.languageLogo));
        // Status 0 hides the selection mark; any non-zero value, such as 1, shows it.
        viewHolder.languageStatusImg.setVisibility(model.status == 0 ? View.GONE:View.VISIBLE);

        // Reset on every bind so a recycled row reports the position it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              mOnItemClickListener.onItemClick(position);
            }
        });

        return convertView;
    }

    public void setmOnItemClickListener(OnLanguageItemListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public  interface OnLanguageItemListener{
        public void onItemClick(int position);
    }
}
