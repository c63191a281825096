/*
 * Right-side drawer popup that shows the searched image and a list of image-search categories, and
 * lets the user choose one. onCreate fills the list from the caller's dataArray and takes the
 * initial selection from the entry whose status is 1. A row tap marks only that entry and keeps
 * its cid in selectCid. The OK button dismisses and posts an ImageSearchCategoryEvent carrying
 * selectCid over EventBus; cancel only dismisses and logs an event.
 */
package com.peldator.aliprice.PopView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldator.aliprice.Adapter.ImageSearchCategoryAdapter;
import com.peldator.aliprice.Beans.ImageSearchCategoryBean;
import com.peldator.aliprice.Events.ImageSearchCategoryEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.SPUtils;
import com.lxj.xpopup.core.DrawerPopupView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ImageSearchRightFilterPopView extends DrawerPopupView {

    private Context mcontext;
    private Bitmap bitmap;
    /**
     * The caller's list instance; row taps change the status fields of its beans in place, so the
     * caller sees the new selection through the same objects.
     */
    private ArrayList<ImageSearchCategoryBean> dataArray;
    /**
     * Stays null if no entry has status 1 and no row is tapped, in which case OK posts an event
     * with a null cid.
     */
    private String selectCid;

    public ImageSearchRightFilterPopView(Context context, ArrayList<ImageSearchCategoryBean> dataArray, Bitmap bitmap){
        super(context);
        this.mcontext = context;
        this.dataArray = dataArray;
        this.bitmap = bitmap;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popview_image_search_right_filter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ListView categoryListView = findViewById(R.id.draw_search_by_image_list_view_categroy);
        ImageView headerImageView = findViewById(R.id.headerViewIcon);
        if (bitmap != null) {
            headerImageView.setImageBitmap(bitmap);
        }
        ImageSearchCategoryAdapter categoryAdapter = new ImageSearchCategoryAdapter(dataArray,mcontext);
        categoryListView.setAdapter(categoryAdapter);

        if(dataArray.size()>0){
            // When more than one entry has status 1, the last one wins: statuses 1, 0, 1 with cids
            // 3, 5, 9 leave selectCid as "9".
            for (ImageSearchCategoryBean categoryDataDful : dataArray){
                if(categoryDataDful.status == 1){
                    selectCid = String.valueOf(categoryDataDful.cid);
                }
            }
        }
        // Read once when the popup is built, so a change to the stored site while the drawer is
        // open has no effect on tap handling.
        int site = (int)SPUtils.get("imageSearchSite",0);
        categoryAdapter.setmClickListener(new ImageSearchCategoryAdapter.CategoryClickListener() {
            @Override
            public void itemClickListener(int postion) {
                // With a stored site value of 4, taps are ignored: statuses and selectCid keep
                // their current values.
                if (site!=4){
                    // Enforces single selection: tapping position 2 of four rows leaves statuses
                    // 0, 0, 1, 0.
                    for (int i = 0; i < dataArray.size(); i++) {
                        ImageSearchCategoryBean categoryData = dataArray.get(i);
                        if (i == postion) {
                            categoryData.status = 1;
                            selectCid = String.valueOf(categoryData.cid);
                            GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1009, "search_by_image_categories_"+categoryData.name, mcontext);
                        } else {
                            categoryData.status = 0;
                        }
                    }
                    // The adapter reads status when drawing rows, so it must be refreshed after
                    // the loop changes them.
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        });
        Button leftCancelButton = findViewById(R.id.draw_search_by_image_btn_left_cancel);
        leftCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GoogleEventUtils.addGoogleEventWithTag("10092",mcontext);
            }
        });
        Button leftOkButton = findViewById(R.id.draw_search_by_image_btn_left_ok);
        leftOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GoogleEventUtils.addGoogleEventWithTag("10093",mcontext);
                // selectCid already holds the cid as a String, so the event carries the last
                // tapped or initially selected category.
                EventBus.getDefault().post(new ImageSearchCategoryEvent(selectCid));
            }
        });
    }
}
