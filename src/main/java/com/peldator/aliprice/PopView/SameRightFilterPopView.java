/*
 * Builds a side drawer with two expandable lists: one picks a sort order and the other picks which
 * sites to compare. onCreate reads the saved sort index, turns fixed resource arrays into sort
 * rows and collects the ids of sites already marked selected in the list passed in. Taps change
 * sortByIndex, the row statuses and adidArray in place, and taps cannot go above five sites or
 * below one. OK saves the sort index, joins the ids with commas and posts a SameRightSortEvent.
 * Cancel puts the site ticks back to the last confirmed set.
 */
package com.peldator.aliprice.PopView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.peldator.aliprice.Adapter.SameFilterSortByAdapter;
import com.peldator.aliprice.Adapter.SameFilterWebSiteAdapter;
import com.peldator.aliprice.Beans.SamePlatformListBean;
import com.peldator.aliprice.Beans.SameSortByBean;
import com.peldator.aliprice.Events.SameRightSortEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.SPUtils;
import com.lxj.xpopup.core.DrawerPopupView;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.Gson;
import org.greenrobot.eventbus.EventBus;
import com.google.gson.reflect.TypeToken;

public class SameRightFilterPopView extends DrawerPopupView {
    private Context mcontext;
    /**
     * This holds the caller's list itself, not a copy, so status flags toggled here are seen by
     * whoever passed it in.
     */
    private ArrayList<SamePlatformListBean> webSiteList;
    /**
     * Index into the five sort rows; it is loaded from preferences in onCreate and written back
     * only when OK is pressed.
     */
    private int sortByIndex = 0;
    /**
     * Ids of the ticked sites, in tick order; that order is the order of the comma-joined string
     * sent on OK.
     */
    private ArrayList<String> adidArray = new ArrayList<>();


    public SameRightFilterPopView(Context context, ArrayList<SamePlatformListBean> pArray) {
        super(context);
        this.mcontext = context;
        this.webSiteList = pArray;
    }

    private void showToast(String str) {
        Toast toast = Toast.makeText(mcontext, str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.same_right_filter_view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Falls back to 0, the first row, when nothing is saved; a stored value outside 0..4
        // leaves no row marked.
        sortByIndex = (int) SPUtils.get("sameFilterSortByOrder", 0);
        ArrayList<SameSortByBean> sortArray = new ArrayList<>();
        // There are five titles but four images, because row 0 has no arrow and row i takes image
        // i-1. Traced: row 1 is price with the up arrow, row 2 is price with the down arrow, and
        // rows 3 and 4 take down arrows.
        int sortTitles[] = {R.string.best_match, R.string.price, R.string.price, R.string.order_number, R.string.seller_ratings};
        int sortImages[] = {R.mipmap.sort_arrow_down, R.mipmap.sort_arrow_up, R.mipmap.sort_arrow_down, R.mipmap.sort_arrow_down};
        int sortSelectedImages[] = {R.mipmap.sort_arrow_down_active, R.mipmap.sort_arrow_up_active, R.mipmap.sort_arrow_down_active, R.mipmap.sort_arrow_down_active};
        Gson jsonHelper = new Gson();
        for (int i = 0; i < sortTitles.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("title", Integer.valueOf(sortTitles[i]));
            if (i > 0) {
                item.put("image", Integer.valueOf(sortImages[i - 1]));
                item.put("selectImage", Integer.valueOf(sortSelectedImages[i - 1]));
            }
            if (i == this.sortByIndex) {
                item.put("status", 1);
            } else {
                item.put("status", 0);
            }
            // The map is turned into JSON and parsed back as a SameSortByBean, so the keys title,
            // image, selectImage and status must match the bean's field names; row 0 simply lacks
            // image and selectImage.
            String res = jsonHelper.toJson(item);
            sortArray.add((SameSortByBean) jsonHelper.fromJson(res, new TypeToken<SameSortByBean>() {
                                             }.getType())
            );
        }
        ExpandableListView expandableListViewSortBy = (ExpandableListView) findViewById(R.id.expand_list_sortBy);
        SameFilterSortByAdapter adapter_sortby = new SameFilterSortByAdapter(mcontext, sortArray);
        expandableListViewSortBy.setAdapter(adapter_sortby);
        View sortByDivideLine = (View) findViewById(R.id.sortByDivideLine);
        // Group 0 is expanded before the listeners are attached, so this first expansion reports
        // no 10051 tag.
        expandableListViewSortBy.expandGroup(0);
        expandableListViewSortBy.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                sortByDivideLine.setVisibility(View.GONE);
                GoogleEventUtils.addGoogleEventWithTag("10052", mcontext);
            }
        });
        expandableListViewSortBy.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                sortByDivideLine.setVisibility(View.VISIBLE);
                GoogleEventUtils.addGoogleEventWithTag("10051", mcontext);
            }
        });
        adapter_sortby.setMchildrenSelected(new SameFilterSortByAdapter.ChildSelectListener() {
            @Override
            public void childItemClick(int position) {
                // Only the in-memory choice changes here; the preference is written in the OK
                // handler.
                sortByIndex = position;
                for (int i = 0; i < sortArray.size(); i++) {
                    SameSortByBean item = sortArray.get(i);
                    // Exactly one row ends with status 1, and the reported event carries the
                    // tapped row's index.
                    if (i == position) {
                        item.status = 1;
                        GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1007,  "detail_same_product_sort_by_"+i, mcontext);
                    } else {
                        item.status = 0;
                    }
                }
                adapter_sortby.notifyDataSetChanged();
            }
        });

        // 选中的对象的信息
        for (SamePlatformListBean platObj : this.webSiteList) {
            // Seeds adidArray with the ids of sites already marked selected in the list passed in.
            if (platObj.status == 1) {
                this.adidArray.add(platObj.adid);
            }
        }
        // Snapshot of the last confirmed selection: Cancel rolls back to it and OK refreshes it.
        ArrayList<String> confirmedAdids = new ArrayList<>(this.adidArray);
        // 平台数据
        ExpandableListView expandableListViewWebSite = (ExpandableListView) findViewById(R.id.expand_list_webSite);
        SameFilterWebSiteAdapter adapter_webSite = new SameFilterWebSiteAdapter(mcontext, webSiteList);
        expandableListViewWebSite.setAdapter(adapter_webSite);
        View webSiteDivideLine = (View) findViewById(R.id.webSiteDivideLine);
        expandableListViewWebSite.expandGroup(0);
        expandableListViewWebSite.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                webSiteDivideLine.setVisibility(View.GONE);
                GoogleEventUtils.addGoogleEventWithTag("10055", mcontext);
            }
        });
        expandableListViewWebSite.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                webSiteDivideLine.setVisibility(View.VISIBLE);
                GoogleEventUtils.addGoogleEventWithTag("10054", mcontext);
            }
        });
        adapter_webSite.setMchildrenSelected(new SameFilterWebSiteAdapter.ChildSelectListener() {
            @Override
            public void childItemClick(int pIndex, int cIndex) {
                SamePlatformListBean target = webSiteList.get(pIndex);
                // A cIndex of 0 is handled as a tick request and any other value as an untick
                // request; both loops act only on the row at pIndex.
                if (cIndex == 0) {
                    // 选中选项
                    for (int i = 0; i < webSiteList.size(); i++) {
                        SamePlatformListBean item = webSiteList.get(i);
                        if (pIndex == i) {
                            // Caps the selection at five ids: a sixth tick leaves the row
                            // unchanged and shows a toast.
                            if (adidArray.size() < 5) {
                                item.status = 1;
                                adidArray.add(item.adid);
                                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1007,  "detail_same_product_website_"+item.name, mcontext);
                            } else {
                                CustomToastUtil.showCenterToast(mcontext, mcontext.getString(R.string.max_to_5));
                            }
                        }
                    }
                } else {
                    // 取消选中选项
                    for (int i = 0; i < webSiteList.size(); i++) {
                        SamePlatformListBean item = webSiteList.get(i);
                        if (pIndex == i) {
                            // At least one site must stay selected, so when adidArray holds a
                            // single id the untick is refused with a toast.
                            if (adidArray.size() > 1) {
                                item.status = 0;
                                adidArray.remove(item.adid);
                            } else {
                                CustomToastUtil.showCenterToast(mcontext, mcontext.getString(R.string.check_website));
                            }
                        }
                    }
                }
                // 更新列表信息
                adapter_webSite.notifyDataSetChanged();
            }
        });
        Button okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 提交排序信息
                SPUtils.put("sameFilterSortByOrder", sortByIndex);
                // Makes the current picks the new rollback point for later Cancel presses.
                confirmedAdids.clear();
                confirmedAdids.addAll(adidArray);
                // Joins the ids with commas, e.g. [a, b, c] gives a,b,c; with no ids the string
                // stays empty.
                String adidString = "";
                if (adidArray.size() > 0) {
                    for (int i = 0; i < adidArray.size(); i++) {
                        if (i == 0) {
                            adidString = adidArray.get(i);
                        } else {
                            adidString = adidString + "," + adidArray.get(i);
                        }
                    }
                }
                GoogleEventUtils.addGoogleEventWithTag("10058", mcontext);

                // Subscribers on the default EventBus receive the joined ids and the sort index,
                // and then the drawer closes.
                EventBus.getDefault().post(new SameRightSortEvent(adidString, sortByIndex));
                dismiss();
            }
        });
        Button cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets each site's status from the snapshot, so site ticks made since the last
                // OK, or since opening, are undone.
                for (SamePlatformListBean platObj : webSiteList) {
                    platObj.status = confirmedAdids.contains(platObj.adid) ? 1 : 0;
                }
                adidArray.clear();
                adidArray.addAll(confirmedAdids);
                adapter_webSite.notifyDataSetChanged();
                dismiss();
                GoogleEventUtils.addGoogleEventWithTag("10057", mcontext);
            }
        });
    }
}
