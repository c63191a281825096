/*
 * Feeds an ExpandableListView with a single sort-by group whose children are the SameSortByBean
 * entries, each drawn as a radio-style choice. getGroupCount is fixed at 1, so getChildrenCount
 * and getChild ignore groupPosition and index dataArray directly by childPosition. A child's look
 * comes from its status field: 0 means unselected and any other value means selected. Taps are
 * reported by child position to ChildSelectListener. The adapter never changes a status itself, so
 * the radio marks move only after the beans are updated and the list is redrawn.
 */
package com.peldator.aliprice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldator.aliprice.Beans.SameSortByBean;
import com.peldator.aliprice.R;

import java.util.ArrayList;

public class SameFilterSortByAdapter extends BaseExpandableListAdapter {
    private Context mcontext;
    private ArrayList<SameSortByBean> dataArray;
    /**
     * This field is public and is also set through setMchildrenSelected. Each child's click
     * handler calls it without a null check, so it must be set before a child is tapped.
     */
    public ChildSelectListener mchildrenSelected;

    public SameFilterSortByAdapter(Context mcontext, ArrayList<SameSortByBean> dataArray) {
        this.mcontext = mcontext;
        this.dataArray = dataArray;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is only one group, so groupPosition is ignored and the child is taken straight
        // from dataArray.
        return dataArray.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildrenViewhHolder childrenViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_same_filter_sortby_child, parent, false);
            childrenViewHolder = new ChildrenViewhHolder();
            childrenViewHolder.childTitleTv = convertView.findViewById(R.id.child1TextView);
            childrenViewHolder.childImage = convertView.findViewById(R.id.child1Image);
            childrenViewHolder.childStatus = convertView.findViewById(R.id.child1Status);
            childrenViewHolder.divideLine = convertView.findViewById(R.id.sortByChildDivideLine);

            convertView.setTag(childrenViewHolder);
        } else {
            childrenViewHolder = (ChildrenViewhHolder) convertView.getTag();
        }

        final SameSortByBean itemBean = dataArray.get(childPosition);
        // title holds a string resource id rather than text, and it is resolved through the
        // context's resources.
        childrenViewHolder.childTitleTv.setText(mcontext.getResources().getText(itemBean.title));
        // Child 0 shows no icon. Every later child shows image when its status is 0 and
        // selectImage otherwise; for example, a bean at position 2 with status 1 shows its
        // selectImage. VISIBLE is set again because a recycled view may come from position 0,
        // where the icon was GONE.
        if (childPosition > 0) {
            childrenViewHolder.childImage.setVisibility(View.VISIBLE);
            if (itemBean.status == 0) {
                childrenViewHolder.childImage.setImageDrawable(mcontext.getDrawable(itemBean.image));
            } else {
                childrenViewHolder.childImage.setImageDrawable(mcontext.getDrawable(itemBean.selectImage));
            }
        } else {
            childrenViewHolder.childImage.setVisibility(View.GONE);
        }

        // The radio mark and the title color follow the same status rule. Status 0 gives radio_2
        // with color_333333, and any other value gives radio_checked_2 with color_orange.
        if (itemBean.status == 0) {
            childrenViewHolder.childStatus.setImageDrawable(mcontext.getDrawable(R.mipmap.radio_2));
            childrenViewHolder.childTitleTv.setTextColor(mcontext.getColor(R.color.color_333333));
        } else {
            childrenViewHolder.childStatus.setImageDrawable(mcontext.getDrawable(R.mipmap.radio_checked_2));
            childrenViewHolder.childTitleTv.setTextColor(mcontext.getColor(R.color.color_orange));
        }
        // The handler passes only the child position; the listener's owner decides what changes.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mchildrenSelected.childItemClick(childPosition);
            }
        });

        // 位置为4的item隐藏分割线
        if (childPosition == 4) {
            childrenViewHolder.divideLine.setVisibility(View.GONE);
        } else {
            // Every other position resets the line to visible, because a recycled view that last
            // showed position 4 would still have it hidden.
            childrenViewHolder.divideLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataArray.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // The count is fixed at one group, which getGroupView titles with the sort_by string. Its
        // chevron shows down when the group is expanded and up when it is collapsed.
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

        parentViewHolder.parentTitleTv.setText(mcontext.getResources().getText(R.string.sort_by));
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
        // Returns false for every child, so the list does not treat children as selectable. Taps
        // reach the code only through the listener set on each child view.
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
        public View divideLine;
    }

    public interface ChildSelectListener {
        void childItemClick(int position);
    }

    public void setMchildrenSelected(ChildSelectListener mchildrenSelected) {
        this.mchildrenSelected = mchildrenSelected;
    }
}
