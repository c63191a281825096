/*
 * Binds a list of Lite1688FilterBean entries to checkbox rows in a ListView and reports taps back
 * by row index. getView inflates a row only when no recycled view is offered. It caches the title
 * and status views in a ViewhHolder stored as the view's tag, then fills them from the bean at
 * that position. The list passed in is held by reference, so the caller changes the selection by
 * editing bean status values and asking the list to redraw.
 */
package com.peldator.aliprice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldator.aliprice.Beans.Lite1688FilterBean;
import com.peldator.aliprice.R;

import java.util.ArrayList;

public class ImageSearch1688liteRightFilterAdapter extends BaseAdapter{
    private ArrayList<Lite1688FilterBean> dataArray;
    private Context mcontext;
    /**
     * Receives row taps; it must be assigned through setMchildrenSelected before any row is
     * clicked, since each click calls it directly.
     */
    public ItemSelectListener mchildrenSelected;

    public ImageSearch1688liteRightFilterAdapter(Context context, ArrayList<Lite1688FilterBean> array) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewhHolder viewhHolder;
        if (convertView==null) {
            convertView=(View) LayoutInflater.from(mcontext).inflate(R.layout.item_image_search_1688lite_right_filter, viewGroup,false);
            viewhHolder=new ViewhHolder();
            viewhHolder.childTitleTv=(TextView)convertView.findViewById(R.id.child2TextView);
            viewhHolder.childStatus=(ImageView)convertView.findViewById(R.id.child2StatusImg);
            convertView.setTag(viewhHolder);
        }else{
            viewhHolder=(ViewhHolder)convertView.getTag();
        }

        Lite1688FilterBean model = dataArray.get(position);
        viewhHolder.childTitleTv.setText(model.titleStr);
        int modelStatus=model.status;
        // Only status 1 shows the selected checkbox; 0 or any other value shows the empty one.
        if (modelStatus==1) {
            viewhHolder.childStatus.setImageDrawable(mcontext.getDrawable(R.mipmap.checkbox_selected));
        }else{
            viewhHolder.childStatus.setImageDrawable(mcontext.getDrawable(R.mipmap.checkbox));
        }

        // A new listener is set on every bind so that a recycled row reports the position it now
        // shows, not the one it was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mchildrenSelected.childItemClick(position);
            }
        });
        return convertView;
    }
    public void setMchildrenSelected(ItemSelectListener mchildrenSelected) {
        this.mchildrenSelected = mchildrenSelected;
    }
    public interface ItemSelectListener{
        void childItemClick(int position);
    }

    public class ViewhHolder{
        public TextView childTitleTv;
        public ImageView childStatus;
    }
}
