/*
 * Feeds an ExpandableListView with one web-site group whose children are SamePlatformListBean
 * entries. Each child is shown with a name, an icon and a checkbox. Icons come from
 * ShoppingDataManager, looked up by each bean's adid. A status of 1 draws a checked box and any
 * other value draws an empty one. Taps are reported to ChildSelectListener with the child position
 * and the bean's status. Changing a status and redrawing the list are left to the listener's
 * owner.
 */
package com.peldator.aliprice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldator.aliprice.Beans.SamePlatformListBean;
import com.peldator.aliprice.Beans.ShoppingDataBean;
import com.peldator.aliprice.Config.ShoppingDataManager;
import com.peldator.aliprice.R;

import java.util.ArrayList;

public class SameFilterWebSiteAdapter extends BaseExpandableListAdapter {
    private Context mcontext;
    private ArrayList<SamePlatformListBean> dataArray;
    /**
     * Each child's click handler calls this without a null check, so it must be set through
     * setMchildrenSelected before any tap.
     */
    public ChildSelectListener mchildrenSelected;
    
    public SameFilterWebSiteAdapter(Context mcontext, ArrayList<SamePlatformListBean> dataArray) {
        this.mcontext = mcontext;
        this.dataArray = dataArray;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for every child; the child data is read only inside getChildView, through
        // dataArray by childPosition.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildrenViewhHolder childrenViewhHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_same_filter_website_child, parent, false);
            childrenViewhHolder = new ChildrenViewhHolder();
            childrenViewhHolder.childTitleTv = convertView.findViewById(R.id.child2TextView);
            childrenViewhHolder.childImage = convertView.findViewById(R.id.child2IconImg);
            childrenViewhHolder.childStatus = convertView.findViewById(R.id.child2StatusImg);

            convertView.setTag(childrenViewhHolder);
        } else {
            childrenViewhHolder = (ChildrenViewhHolder)convertView.getTag();
        }

        final SamePlatformListBean itemBean = dataArray.get(childPosition);
        // The icon is looked up by adid. When no shopping data matches, the icon view is cleared.
        ShoppingDataBean shoppingDataBean = ShoppingDataManager.getShoppingDataByAdid(itemBean.adid);
        childrenViewhHolder.childTitleTv.setText(itemBean.name);
        if (shoppingDataBean != null) {
            childrenViewhHolder.childImage.setImageDrawable(mcontext.getDrawable(shoppingDataBean.shoppingIcon));
        } else {
            // Clearing the icon is needed because a recycled row would otherwise keep the previous
            // site's icon.
            childrenViewhHolder.childImage.setImageDrawable(null);
        }

        // Only 1 counts as checked; for example, status 0 and status 2 both draw the empty
        // checkbox.
        int itemStatus = itemBean.status;
        childrenViewhHolder.childStatus.setImageDrawable(itemStatus == 1 ? mcontext.getDrawable(R.mipmap.checkbox_selected) : mcontext.getDrawable(R.mipmap.checkbox));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status is read from the bean when the tap happens, not when the row was bound,
                // so the listener receives the bean's value at that moment.
                mchildrenSelected.childItemClick(childPosition, itemBean.status);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is a single group, so groupPosition is ignored and every site is a child of it.
        return dataArray.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder parentViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_same_filter_parent, parent, false);
            parentViewHolder = new ParentViewHolder();
            parentViewHolder.parentTitleTv = convertView.findViewById(R.id.parentItemTitleTv);
            parentViewHolder.parentStatus = convertView.findViewById(R.id.parentItemImage);

            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }

        // Uses the same item_same_filter_parent layout as the sort-by adapter but titles the group
        // with web_site. The chevron points down when the group is expanded and up when it is
        // collapsed.
        parentViewHolder.parentTitleTv.setText(mcontext.getResources().getText(R.string.web_site));
        if (isExpanded) {
            parentViewHolder.parentStatus.setImageDrawable(mcontext.getDrawable(R.mipmap.chevron_down));
        } else {
            parentViewHolder.parentStatus.setImageDrawable(mcontext.getDrawable(R.mipmap.chevron_up));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returns false for every child, so taps are handled only by the listener set on each
        // child view.
        return false;
    }

    public class ParentViewHolder {
        public TextView parentTitleTv;
        public ImageView parentStatus;
    }

    public class ChildrenViewhHolder {
        public TextView childTitleTv;
        public ImageView childImage;
        public ImageView childStatus;
    }

    public interface ChildSelectListener {
        void childItemClick(int position, int status);
    }

    public void setMchildrenSelected(ChildSelectListener listener) {
        this.mchildrenSelected = listener;
    }
}
