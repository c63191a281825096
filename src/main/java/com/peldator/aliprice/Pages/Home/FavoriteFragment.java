/*
 * Hosts the three favourite lists (latest, price drop and price rise) in a non-swiping pager
 * driven by a TabLayout whose titles show a count for each list. The counts come from
 * Favorite/favTotal and are kept in three fields. Delete events lower them, login changes zero or
 * refetch them, and IsReadEvent switches the dot on the price-drop tab. changeTabs redraws all
 * three titles from those fields and the stored dot flag, so every path that changes them ends by
 * calling it.
 */
package com.peldator.aliprice.Pages.Home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.FavoriteTotalBean;
import com.peldator.aliprice.Events.DeleteFavoriteCountEvent;
import com.peldator.aliprice.Events.FavoriteButtonClickEvent;
import com.peldator.aliprice.Events.IsReadEvent;
import com.peldator.aliprice.Events.LoginStatusChangeEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.view.NoScrollViewPager;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.Utils.ScreenUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class FavoriteFragment extends Fragment {
    private Context mcontext;
    private int totalCount = 0;
    private int dropCount = 0;
    private int riseCount = 0;

    /**
     * Index of the page shown, written by both the pager listener and the tab listener.
     */
    private int selectPosition = 0;

    private View contentView;
    private TabLayout favorite_tab_layout;
    private NoScrollViewPager noScrollViewPager;

    private void initSubViews()
    {
        // These titles only label the pager items; the visible tab texts are set separately on
        // favorite_tab_layout.
        FragmentPagerItems tabAdapterHolder = new FragmentPagerItems(this.mcontext);
        String[] titles = new String[3];
        titles[0]="Latest(0)";
        titles[1]="Price Drop(0)";
        titles[2]= "Price Rise(0)";
        for (int i = 0; i < 3; i++) {
            String title = titles[i];
            if (i==0)
            {
                tabAdapterHolder.add(FragmentPagerItem.of(title, FavoriteLatestFragment.class));
            }
            else if (i==1)
            {
                tabAdapterHolder.add(FragmentPagerItem.of(title, FavoriteDropFragment.class));
            }
            else if (i==2)
            {
                tabAdapterHolder.add(FragmentPagerItem.of(title, FavoriteRiseFragment.class));
            }
        }

        FragmentPagerItemAdapter tabPagerAdapter = new FragmentPagerItemAdapter(this.getChildFragmentManager(), tabAdapterHolder);

        this.favorite_tab_layout = this.contentView.findViewById(R.id.favorite_tab_layout);

        // Tabs are added by hand in the same order as the pager items, so tab position i selects
        // page i.
        TabLayout.Tab ds = this.favorite_tab_layout.newTab();
        ds.setText(new StringBuilder("   ").append(this.mcontext.getString(R.string.fav_title_latest)).append("(0)   ").toString());
        this.favorite_tab_layout.addTab(ds);

        ds = this.favorite_tab_layout.newTab();
        // The price-drop tab uses a custom view with a text and a dot image. The dot starts hidden
        // until changeTabs reads the stored flag.
        View tabView = View.inflate(this.mcontext, R.layout.layout_tab_price_dropped, null);
        TextView textView = tabView.findViewById(R.id.layout_tab_tv_price_dropped);
        textView.setText(this.mcontext.getString(R.string.fav_title_pricedrop)+"(0)");
        ImageView imageView = tabView.findViewById(R.id.layout_tab_iv_price_dropped);
        imageView.setVisibility(View.GONE);
        ds.setCustomView(tabView);
        this.favorite_tab_layout.addTab(ds);

        ds = this.favorite_tab_layout.newTab();
        ds.setText(new StringBuilder("   ").append(this.mcontext.getString(R.string.fav_title_pricerise)).append("(0)   ").toString());
        this.favorite_tab_layout.addTab(ds);

        this.noScrollViewPager = this.contentView.findViewById(R.id.favorite_no_scroll_view_pager);
        // With three pages, a limit of 3 keeps every page alive when it is off screen, so the drop
        // and rise lists are created and load their data up front.
        this.noScrollViewPager.setOffscreenPageLimit(3);
        this.noScrollViewPager.setAdapter(tabPagerAdapter);

        this.noScrollViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                FavoriteFragment.this.selectPosition = position;

                String eventCode = "10019";
                // Position 0 keeps the default code; positions 1 and 2 replace it.
                if (position==1)
                {
                    eventCode = "10020";
                }
                else if(position==2)
                {
                    eventCode = "10021";
                }
                GoogleEventUtils.addGoogleEventWithTag(eventCode,FavoriteFragment.this.mcontext);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        this.favorite_tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab that moves the pager is logged by onPageSelected; only one that doesn't is
                // logged here.
                boolean pageChanges = FavoriteFragment.this.noScrollViewPager.getCurrentItem() != tab.getPosition();
                // pageChanges is computed before this call because afterwards getCurrentItem
                // already equals the tab position.
                FavoriteFragment.this.noScrollViewPager.setCurrentItem(tab.getPosition());
                FavoriteFragment.this.selectPosition = tab.getPosition();

                String eventCode = "10019";
                if (FavoriteFragment.this.selectPosition==1)
                {
                    eventCode = "10020";
                }
                else if(FavoriteFragment.this.selectPosition==2)
                {
                    eventCode = "10021";
                }
                if (!pageChanges)
                {
                    GoogleEventUtils.addGoogleEventWithTag(eventCode,FavoriteFragment.this.mcontext);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The counts read zero until this request answers.
        this.getFavoriteTotalData();
    }

    /**
     * Redraws all three titles from the current counts on the UI thread. It can be called from
     * network callbacks and EventBus handlers, and does nothing once the fragment is detached.
     */
    private void changeTabs()
    {
        if (this.getActivity() == null)
        {
            return;
        }
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab ds = FavoriteFragment.this.favorite_tab_layout.getTabAt(0);
                ds.setText(FavoriteFragment.this.mcontext.getString(R.string.fav_title_latest)+"("+FavoriteFragment.this.totalCount+")");

                ds = FavoriteFragment.this.favorite_tab_layout.getTabAt(1);
                // A new custom view is inflated on each redraw, at least a third of the screen
                // wide, and replaces the old one on the tab.
                View tabView = View.inflate(FavoriteFragment.this.mcontext,R.layout.layout_tab_price_dropped, null);
                tabView.setMinimumWidth(ScreenUtils.getScreenWidth(FavoriteFragment.this.mcontext)/3);
                TextView textView = tabView.findViewById(R.id.layout_tab_tv_price_dropped);
                textView.setText(FavoriteFragment.this.mcontext.getString(R.string.fav_title_pricedrop) + "(" + FavoriteFragment.this.dropCount + ")");
                ImageView imageView = tabView.findViewById(R.id.layout_tab_iv_price_dropped);
                // The dot follows the "PriceDropedRoundDotShow" flag and is hidden when nothing is
                // stored.
                imageView.setVisibility(((boolean)SPUtils.get("PriceDropedRoundDotShow",false))?View.VISIBLE:View.GONE);
                ds.setCustomView(tabView);

                ds = FavoriteFragment.this.favorite_tab_layout.getTabAt(2);
                ds.setText(FavoriteFragment.this.mcontext.getString(R.string.fav_title_pricerise)+"("+FavoriteFragment.this.riseCount+")");

                FavoriteFragment.this.favorite_tab_layout.invalidate();
            }
        });
    }

    /**
     * Fetches the three totals and redraws the tabs on a 200 answer. Any other code, or a network
     * failure, leaves the current counts shown.
     */
    private void getFavoriteTotalData()
    {
        OkHttpClientUtil okHttpClientUtil = OkHttpClientUtil.getInstance();
        HashMap paramsMap = new HashMap();
        paramsMap.put("v","v2");
        okHttpClientUtil.postDataAsync("Favorite/favTotal", paramsMap, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                String jsonStr = response.body().string();
                Gson gson = new Gson();
                BaseBean<FavoriteTotalBean> bean = gson.fromJson(jsonStr, new TypeToken<BaseBean<FavoriteTotalBean>>() {
                }.getType());
                if (bean.code==200) {
                    FavoriteTotalBean data = (FavoriteTotalBean)bean.data;
                    // The counts arrive as strings and are parsed with Integer.valueOf.
                    FavoriteFragment.this.totalCount = Integer.valueOf(data.fav_count);
                    FavoriteFragment.this.dropCount = Integer.valueOf(data.drop_count);
                    FavoriteFragment.this.riseCount = Integer.valueOf(data.rise_count);
                    FavoriteFragment.this.changeTabs();
                }
            }

            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = inflater.inflate(R.layout.home_fragment_favorite, container, false);
        this.mcontext = this.getActivity();

        this.initSubViews();

        // The same guard as in the list fragments, since the view can be rebuilt while this
        // instance stays registered.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        return this.contentView;
    }

    @Override
    public void onDestroy() {

        // Unregistered before super.onDestroy, matching the single guarded registration in
        // onCreateView.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe
    public void deleteFavoriteItem(DeleteFavoriteCountEvent event)
    {
        // Each count drops by the matching field of the event with no lower bound applied. For
        // example, totalCount 5 with deleteCount 1 becomes 4.
        this.totalCount = this.totalCount - event.deleteCount;
        this.dropCount = this.dropCount - event.deleteDropCount;
        this.riseCount = this.riseCount - event.deleteRiseCount;
        this.changeTabs();
    }

    @Subscribe
    public void favoriteButtonClick(FavoriteButtonClickEvent event)
    {
        // Refetches the totals when the favourite button event arrives, on the same event that
        // makes the drop list reload page 0.
        this.getFavoriteTotalData();
    }

    @Subscribe
    public void loginStatusChange(LoginStatusChangeEvent event)
    {
        // A null userInfo zeros the counts and clears the dot flag, so the tabs read (0) with no
        // dot; any other login state refetches the totals.
        if (event.userInfo==null)
        {
            this.totalCount = 0;
            this.dropCount = 0;
            this.riseCount = 0;

            SPUtils.put("PriceDropedRoundDotShow",false);
            this.changeTabs();
        }
        else {
            this.getFavoriteTotalData();
        }
    }

    @Subscribe
    public void isReadItem(IsReadEvent event)
    {
        // Stores the event's status as the dot flag and redraws. FavoriteDropFragment posts false
        // once the drop list is marked viewed.
        SPUtils.put("PriceDropedRoundDotShow",event.status);
        changeTabs();
    }
}
