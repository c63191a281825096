/*
 * Drops down a two-column grid of sites for image search, lets the user pick one, and on Go saves
 * the pick and posts an ImageSearchShopeeEvent with it. The grid data comes from
 * ShopeeListDataConfig. The chosen name lives in shopeeName, which starts as the saved preference
 * value and is overwritten by each tap. Cancel closes the popup without saving.
 */
package com.peldator.aliprice.PopView;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.Adapter.ShopeeListAdapter;
import com.peldator.aliprice.Beans.ShopeeItemBean;
import com.peldator.aliprice.Config.RecyclerViewSpacesItemDecoration;
import com.peldator.aliprice.Config.ShopeeListDataConfig;
import com.peldator.aliprice.Events.ImageSearchShopeeEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.SPUtils;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ShopeeSelectPopView extends PartShadowPopupView {
    private Context mcontext;
    private String shopeeName;
    public ShopeeSelectPopView(Context context) {
        super(context);
        this.mcontext=context;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popview_shopee_selected_view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ArrayList<ShopeeItemBean> dataArray= ShopeeListDataConfig.getAllShopeeData();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.categoryForShopeeRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(mcontext, 2);

        ShopeeListAdapter adapter=new ShopeeListAdapter(mcontext, dataArray);
        // Starts from the saved name, or the literal default when nothing is stored, so pressing
        // Go without a tap resends the previous choice.
        shopeeName=(String)SPUtils.get("imageSearchSiteShopee","Shopee SG");
        adapter.setOnShopeeSelectListenerClick(new ShopeeListAdapter.ShopeeSelectListener() {
            @Override
            public void onShopeeSiteSelected(int pos) {
                // Marks only the tapped row as selected and records its name; notifyDataSetChanged
                // then redraws the grid.
                for (int i = 0; i < dataArray.size(); i++) {
                    ShopeeItemBean item= dataArray.get(i);
                    if(i==(pos)){
                        shopeeName=item.shopeeName;
                        GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1009,  "search_by_image_shopee_"+shopeeName, mcontext);
                        item.shopeeStatus=1;
                    }else{
                        item.shopeeStatus=0;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        Button cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                GoogleEventUtils.addGoogleEventWithTag("10075", mcontext);
            }
        });
        Button okButton = (Button) findViewById(R.id.goButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is saved before the event is posted, so the stored preference and the
                // event carry the same name.
                dismiss();
                GoogleEventUtils.addGoogleEventWithTag("10076", mcontext);
                SPUtils.put("imageSearchSiteShopee",shopeeName);
                EventBus.getDefault().post(new ImageSearchShopeeEvent(shopeeName));
            }
        });

        // Item spacing is none above, dimen_10 below and dimen_5 on each side, converted from
        // dimension resources to whole pixels by truncating casts.
        recyclerView.setLayoutManager(layoutManager);
        HashMap<String,Integer> decorationMap=new HashMap<>();
        decorationMap.put("top_decoration",0);
        decorationMap.put("bottom_decoration",(int) mcontext.getResources().getDimension(R.dimen.dimen_10));
        decorationMap.put("left_decoration",(int) mcontext.getResources().getDimension(R.dimen.dimen_5));
        decorationMap.put("right_decoration",(int) mcontext.getResources().getDimension(R.dimen.dimen_5));
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(decorationMap));
        recyclerView.setAdapter(adapter);
    }
}
