/*
 * Feeds an ExpandableListView with one group per VersionHistoryListBean and exactly one child
 * under each group. A group row shows the bean's version, its date_added turned into text by
 * TimeUtil.stampToDate, and a chevron that follows the expanded state; the child row shows the
 * bean's content. Group and child both index dataArray by groupPosition, and ids are plain
 * positions. refresh forces one group to redraw after the data changes.
 */
package com.peldator.aliprice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldator.aliprice.Beans.VersionHistoryListBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.TimeUtil;

import java.util.List;

public class VersionExpandAdapter extends BaseExpandableListAdapter {
    public Context mcontext;
    /**
     * Public and held by reference; getGroupCount follows its size, so any edit must be followed
     * by notifyDataSetChanged or refresh.
     */
    public List<VersionHistoryListBean> dataArray;

    public VersionExpandAdapter(Context mcontext, List<VersionHistoryListBean> array) {
        this.mcontext = mcontext;
        this.dataArray = array;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because getChildrenCount is always 1.
        return dataArray.get(groupPosition).getContent();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The group position serves as the child id, since each group has only one child.
        return groupPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder cvh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_version_history_detail, parent, false);
            cvh = new ChildViewHolder();
            cvh.detailTextView = convertView.findViewById(R.id.versionHistoryDetail);
            convertView.setTag(cvh);
        } else {
            cvh = (ChildViewHolder) convertView.getTag();
        }

        VersionHistoryListBean bean = dataArray.get(groupPosition);
        cvh.detailTextView.setText(bean.content);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataArray.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return dataArray.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder gvh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_version_history_group, parent, false);
            gvh = new GroupViewHolder();
            gvh.titleTextView = convertView.findViewById(R.id.versionHistoryTitle);
            gvh.dateTextView = convertView.findViewById(R.id.versionHistoryDate);
            gvh.groupImageView = convertView.findViewById(R.id.versionHistoryImage);
            convertView.setTag(gvh);
        } else {
            gvh = (GroupViewHolder) convertView.getTag();
        }
        VersionHistoryListBean bean = dataArray.get(groupPosition);
        String version = bean.getVersion();
        gvh.titleTextView.setText(version);
        // date_added is converted to its string form because stampToDate takes the timestamp as
        // text.
        String date = String.valueOf(bean.getDate_added());
        date = TimeUtil.stampToDate(date);
        gvh.dateTextView.setText(date);
        // Both branches set the image, so a recycled row never keeps the chevron of another group.
        if (isExpanded) {
            gvh.groupImageView.setImageDrawable(mcontext.getDrawable(R.mipmap.chevron_up));
        } else {
            gvh.groupImageView.setImageDrawable(mcontext.getDrawable(R.mipmap.chevron_down));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift whenever dataArray changes, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public static class GroupViewHolder {
        public TextView titleTextView;
        public TextView dateTextView;
        public ImageView groupImageView;
    }

    public static class ChildViewHolder {
        public TextView detailTextView;
    }

    /**
     * listView must be the list this adapter is set on. Because the group is collapsed and then
     * expanded, it ends up expanded even if it was closed before the call.
     */
    public void refresh(ExpandableListView listView, int groupPosition) {
        notifyDataSetChanged();
        // Collapse and re-expand the group so it is redrawn
        listView.collapseGroup(groupPosition);
        listView.expandGroup(groupPosition);
    }
}
