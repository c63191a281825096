/*
 * Displays one product whose JSON arrives in the "SearchBean" intent extra: a header with picture,
 * title, site, shop, price, rating and orders; a tab strip kept in step with a pager of fragments;
 * and bottom share, favorite and buy buttons. The same JSON string is parsed into itemBean and
 * also handed unchanged to each fragment's arguments. The favorite state lives in favoriteStatus
 * and itemBean, which change on delFav/addFav responses and on InsideAddFavoriteSuccessEvent. On
 * resume the screen may start a search from notification extras and, after one second, offers a
 * recognised clipboard link in a popup. A successful lookup comes back as CopyLinkUrlEvent and
 * stacks a new detail screen with the found product.
 */
package com.peldator.aliprice.Pages.Detail;

import android.annotation.SuppressLint;
import com.peldator.aliprice.Pages.History.SearchHistoryActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.AddFavoriteBean;
import com.peldator.aliprice.Beans.AliExpressLinkBean;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.Promotion_linkBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Config.ShoppingDataManager;
import com.peldator.aliprice.Events.CopyLinkButtonSelectEvent;
import com.peldator.aliprice.Events.CopyLinkUrlEvent;
import com.peldator.aliprice.Events.FavoriteButtonClickEvent;
import com.peldator.aliprice.Events.InsideAddFavoriteSuccessEvent;
import com.peldator.aliprice.Events.PriceTabImageRefreshEvent;
import com.peldator.aliprice.Pages.ImageSearch.ImageSearchActivity;
import com.peldator.aliprice.PopView.PriceHistoryPopView;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Tools.GlideEngine;
import com.peldator.aliprice.Tools.SearchManagerView;
import com.peldator.aliprice.Utils.ClipBoardUtil;
import com.peldator.aliprice.Utils.CommonUtil;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.RecentlyListUtil;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.Utils.ScreenUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ProductDetailActivity extends BaseActivity {

    /**
     * This activity itself, kept as the Context for dialogs, resources, Glide, toasts and
     * analytics calls.
     */
    private Context mcontext;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private static final String TAG = "ProductDetailActivity";
    /**
     * Raw JSON from the "SearchBean" extra; parsed once into itemBean and also put into every
     * fragment's Bundle under the same key.
     */
    private String jsonStr;

    /**
     * Product being shown; set only when jsonStr is non-empty, and the favorite and buy handlers
     * both read it and write back to it after server replies.
     */
    private SearchItemBean itemBean;
    private LoadingDialog loadingDialog;

    private ImageView favoriteImg;
    /**
     * Icon view inside the first tab's custom layout, kept so refreshPriceTabbarImage can swap its
     * drawable later.
     */
    private ImageView priceStatus;
    private TextView favoriteTv;
    /**
     * True means the product counts as a favorite, so the button asks before deleting; false means
     * a press adds it directly. The initial true is overwritten in initSubViews from
     * itemBean.is_favorite.
     */
    private boolean favoriteStatus = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        mcontext = this;
        // One loading dialog is created here and reused by the favorite, buy and clipboard-search
        // flows.
        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();

        // Registration lets the @Subscribe methods below receive events; it is paired with
        // unregister in onDestroy, which still runs even when initSubViews finishes the screen
        // early.
        EventBus.getDefault().register(this);

        this.initSubViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String notificationUrl = intent.getStringExtra("NotificationUrl");
        String notificationTitle = intent.getStringExtra("NotificationContent");

        // The notification extras are removed once used, so a later resume does not search again.
        // "OpenMessageSearch" is set before the search starts, and the copy-link handlers set it
        // back to false.
        if (StringUtils.isNotEmpty(notificationUrl)) {
            SPUtils.put("OpenMessageSearch", true);
            intent.removeExtra("NotificationUrl");
            intent.removeExtra("NotificationContent");
            // The last argument matches the fromActivity value that copyLinkPopEvent filters on,
            // so the lookup result is handled by this class.
            new SearchManagerView(ProductDetailActivity.this, notificationUrl, notificationTitle, "ProductDetailActivity");
        }
        // Runs on every resume, including when coming back from another screen, so the clipboard
        // is checked each time; the copy-link handlers clear the clipboard so a handled link is
        // not offered again.
        this.checkPasteBoardHasUrl();
    }

    private void initSubViews() {
        // 返回按钮
        ImageView returnButton = findViewById(R.id.include_tool_bar_list);
        returnButton.setImageDrawable(mcontext.getDrawable(R.mipmap.back));
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 用户按钮, 不显示
        ImageView openDetailButton = findViewById(R.id.include_tool_bar_user);
        openDetailButton.setVisibility(View.GONE);

        // 搜索栏
        EditText searchField = findViewById(R.id.et_app_bar_keyword);
        // Opens the search history screen when the finger lifts; returning false leaves the touch
        // to the EditText's own handling as well.
        searchField.setOnTouchListener(new View.OnTouchListener() {

            // 触屏次数
            public int touchFlag = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchFlag++;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Focus is dropped before the history screen opens, so the field here does not
                    // stay focused.
                    searchField.clearFocus();
                    GoogleEventUtils.addGoogleEventWithTag("10004", mcontext);
                    openSearchHistoryListView();
                }
                return false;
            }
        });

        // 拍照按钮
        ImageView cameraButton = findViewById(R.id.include_tool_bar_camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleEventUtils.addGoogleEventWithTag("10007", mcontext);
                openCameraPictureSelector();
            }
        });

        // All bottom buttons read itemBean, so without product JSON the screen finishes and
        // returns before any of them is wired.
        this.jsonStr = getIntent().getStringExtra("SearchBean");
        if (StringUtils.isNotEmpty(jsonStr)) {
            Gson gson = new Gson();
            // A TypeToken over a plain class resolves to the same type as SearchItemBean.class.
            this.itemBean = gson.fromJson(this.jsonStr, new TypeToken<SearchItemBean>() {}.getType());

            // init item title bar
            this.initTitleView();
            // init middle tab
            this.initMiddleTab();
        } else {
            finish();
            // This return stops the code below from reading is_favorite on a null itemBean.
            return;
        }

        // share button
        findViewById(R.id.bottom_share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareUrl = mcontext.getString(R.string.detail_share_title);
                // The query carries sku_id and adid; for example sku_id "123" and adid "18" give
                // "?sku_id=123&adid=18".
                String link = "https://m.shopcompare.example/Index/search.html?sku_id=" + itemBean.sku_id + "&adid=" + itemBean.adid;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the localized title followed directly by the link with no
                // separator; the same title heads the chooser.
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl + link);
                startActivity(Intent.createChooser(shareIntent, shareUrl));

                GoogleEventUtils.addGoogleEventWithTag("10033", mcontext);
            }
        });

        // favorite button
        findViewById(R.id.bottom_favorite_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                favoriteButtonClickEvent();
            }
        });
        favoriteImg = findViewById(R.id.bottom_favorite_button_image);
        favoriteTv = findViewById(R.id.bottom_favorite_button_title);
        // Only the string "0" marks the product as not a favorite; "1", null, an empty string or
        // any other value all show the filled orange heart.
        if (StringUtils.equalsIgnoreCase("0", itemBean.is_favorite)) {
            favoriteStatus = false;
            favoriteImg.setImageDrawable(mcontext.getDrawable(R.mipmap.bottom_heart_grey));
            favoriteTv.setTextColor(mcontext.getColor(R.color.color_999));
        } else {
            favoriteStatus = true;
            favoriteImg.setImageDrawable(mcontext.getDrawable(R.mipmap.bottom_heart_fill));
            favoriteTv.setTextColor(mcontext.getColor(R.color.color_orange));
        }

        // buy button
        Button buyButton = findViewById(R.id.bottom_buy_button);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyButtonClickEvent();
                GoogleEventUtils.addGoogleEventWithTag("10037", mcontext);
            }
        });

    }

    private void initTitleView() {
        ImageView iconImageView = findViewById(R.id.itemIconImage);
        // Shows the placeholder until the picture loads, and override makes Glide decode the image
        // at a dimen_70 square in pixels.
        Glide.with(mcontext).load(this.itemBean.picture).placeholder(mcontext.getDrawable(R.mipmap.default_image)).override((int)(mcontext.getResources().getDimension(R.dimen.dimen_70)), (int)(mcontext.getResources().getDimension(R.dimen.dimen_70))).into(iconImageView);

        TextView titleTextView = findViewById(R.id.itemTitleTextView);
        titleTextView.setText(this.itemBean.title);

        TextView siteTextView = findViewById(R.id.itemSiteTextView);
        // The site label is looked up from adid rather than taken from the bean.
        siteTextView.setText(ShoppingDataManager.getAppNameByAdid(itemBean.adid));

        View greyDotView = findViewById(R.id.itemGreyDotView);
        TextView shopNameTextView = findViewById(R.id.itemShopNameTextView);
        // The grey dot separates site and shop name, so it is shown only when a shop name exists;
        // when it is empty, only the dot is hidden and the shop name view keeps its layout state.
        if (StringUtils.isNotEmpty(this.itemBean.shop_name)) {
            greyDotView.setVisibility(View.VISIBLE);
            shopNameTextView.setText(this.itemBean.shop_name);
        } else {
            greyDotView.setVisibility(View.GONE);
        }

        TextView priceTextView = findViewById(R.id.itemPriceTextView);
        // Symbol and price are joined with one space, e.g. symbol "$" and price "9.99" show "$
        // 9.99".
        priceTextView.setText(this.itemBean.currencies.symbol + " " + this.itemBean.price);

        TextView starTextView = findViewById(R.id.itemStarTextView);
        ImageView starImageView = findViewById(R.id.itemStarImageView);
        TextView orderInfoTextView = findViewById(R.id.itemOrderInfoTextView);

        // A rating of 0 hides both the number and the star icon; any other value shows both.
        if (this.itemBean.rating_star == 0) {
            starTextView.setVisibility(View.GONE);
            starImageView.setVisibility(View.GONE);
        } else {
            starTextView.setVisibility(View.VISIBLE);
            starTextView.setText(String.valueOf(this.itemBean.rating_star));
            starImageView.setVisibility(View.VISIBLE);
        }

        // Zero orders hides the line; otherwise e.g. 120 shows "120 " followed by the localized
        // orders word.
        if (this.itemBean.orders == 0) {
            orderInfoTextView.setVisibility(View.GONE);
        } else {
            orderInfoTextView.setText(String.valueOf(this.itemBean.orders) + " " + mcontext.getString(R.string.orders_title));
            orderInfoTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tabs are added in the same order as the pager items built below, and the two listeners map
     * positions one to one, so tab count and page order must stay in step.
     */
    private void initMiddleTab() {
        TabLayout productDetailsTabLayout = findViewById(R.id.product_details_tab_layout);
        TabLayout.Tab tabLayout1 = productDetailsTabLayout.newTab();
        // Tab views are inflated with no parent because the tab itself adopts them; the lint
        // warning about a null root is suppressed for that reason.
        @SuppressLint("InflateParams") View tabBar1 = View.inflate(mcontext, R.layout.view_tab_layout_price, null);
        this.priceStatus = tabBar1.findViewById(R.id.view_tab_layout_price_iv_door);
        tabLayout1.setCustomView(tabBar1);
        productDetailsTabLayout.addTab(tabLayout1);

        TabLayout.Tab tabLayout2 = productDetailsTabLayout.newTab();
        @SuppressLint("InflateParams") View tabbar2 = View.inflate(mcontext, R.layout.view_tab_layout_same, null);
        TextView sameCountTextView = tabbar2.findViewById(R.id.tabbar_same_tv);
        // The label is the localized "same" word with the count in brackets, e.g. count "5" gives
        // "(5)"; an empty or null count shows "(0)".
        if (StringUtils.isNotEmpty(this.itemBean.same_count)) {
            sameCountTextView.setText(mcontext.getText(R.string.same) + "(" + this.itemBean.same_count + ")");
        } else {
            sameCountTextView.setText(mcontext.getText(R.string.same) + "(0)");
        }
        tabLayout2.setCustomView(tabbar2);
        productDetailsTabLayout.addTab(tabLayout2);
        // Only adid "18" or "90" gets the analysis and review tabs; this test must match the one
        // that builds the pages below, or tab and page counts will differ.
        if (StringUtils.equalsIgnoreCase("18", itemBean.adid) || StringUtils.equalsIgnoreCase("90", itemBean.adid)) {
            TabLayout.Tab tabLayout3 = productDetailsTabLayout.newTab();
            @SuppressLint("InflateParams") View tabbar3 = View.inflate(mcontext, R.layout.view_tab_layout_analysis, null);
            TextView tabbar3TextView = tabbar3.findViewById(R.id.view_tab_layout_analysis_tv_tab_analysis);
            // The positive share is shown with a percent sign, e.g. positive 85 shows "85%".
            tabbar3TextView.setText(this.itemBean.positive + "%");
            String positiveColor = this.itemBean.positive_color;
            // Green text with the smile icon is the default; "red" switches to the sad icon in
            // red, "yellow" to the middle icon in orange, and any other value including null stays
            // green.
            Drawable picture = ContextCompat.getDrawable(mcontext, R.mipmap.navtab_smile);
            tabbar3TextView.setTextColor(mcontext.getColor(R.color.color_green));
            if (StringUtils.equalsIgnoreCase(positiveColor, "red")) {
                picture = ContextCompat.getDrawable(mcontext, R.mipmap.navtab_sad);
                tabbar3TextView.setTextColor(mcontext.getColor(R.color.color_red));
            } else if (StringUtils.equalsIgnoreCase(positiveColor, "yellow")) {
                picture = ContextCompat.getDrawable(mcontext, R.mipmap.navtab_mid);
                tabbar3TextView.setTextColor(mcontext.getColor(R.color.color_orange));
            }
            // setCompoundDrawables draws only drawables whose bounds are already set, so bounds
            // are taken from the drawable's minimum size first.
            picture.setBounds(0, 0, picture.getMinimumWidth(), picture.getMinimumHeight());
            tabbar3TextView.setCompoundDrawables(picture, null, null, null);
            tabLayout3.setCustomView(tabbar3);
            productDetailsTabLayout.addTab(tabLayout3);

            TabLayout.Tab tabLayout4 = productDetailsTabLayout.newTab();
            @SuppressLint("InflateParams") View tabbar4 = View.inflate(mcontext, R.layout.view_tab_layout_review, null);
            TextView reviewCountTextView = tabbar4.findViewById(R.id.view_tab_layout_review_tv_review_count);
            // Falls back to "0" when the review count is empty or null.
            String reviewCountString = "0";
            if (StringUtils.isNotEmpty(this.itemBean.reviews_all_count)) {
                reviewCountString = this.itemBean.reviews_all_count;
            }
            reviewCountTextView.setText(reviewCountString);
            tabLayout4.setCustomView(tabbar4);
            productDetailsTabLayout.addTab(tabLayout4);

        }

        FragmentPagerItems pagerAdapterHolder = new FragmentPagerItems(mcontext);

        if (StringUtils.equalsIgnoreCase("18", itemBean.adid) || StringUtils.equalsIgnoreCase("90", itemBean.adid)) {
            // aliexpress 需要加载所有的 fragment

            String[] titles = {mcontext.getString(R.string.price), mcontext.getString(R.string.same), mcontext.getString(R.string.analysis), mcontext.getString(R.string.reviews)};
            // The loop index picks the fragment class in the order Price, Same, Analysis, Reviews,
            // the same order in which the tabs were added above.
            for (int i = 0; i < titles.length; i++) {
                String title = titles[i];
                Bundle bundle = new Bundle();
                // Each page gets its own Bundle carrying the same product JSON; jsonStr is
                // non-empty here because this method runs only after that check.
                if (StringUtils.isNotEmpty(jsonStr)) {
                    bundle.putString("SearchBean", jsonStr);
                }
                if (i == 0) {
                    pagerAdapterHolder.add(FragmentPagerItem.of(title, PriceFragment.class, bundle));
                } else if (i == 1) {
                    pagerAdapterHolder.add(FragmentPagerItem.of(title, SameFragment.class, bundle));
                } else if (i == 2) {
                    pagerAdapterHolder.add(FragmentPagerItem.of(title, AnalysisFragment.class, bundle));
                } else if (i == 3) {
                    pagerAdapterHolder.add(FragmentPagerItem.of(title, ReviewsFragment.class, bundle));
                }
            }
        } else {
            // 其他电商只加载前两个 fragment
            String[] titles = {mcontext.getString(R.string.price), mcontext.getString(R.string.same)};
            // Other sites get just the Price and Same pages, matching the two tabs always added
            // above.
            for (int i = 0; i < titles.length; i++) {
                String title = titles[i];
                Bundle bundle = new Bundle();
                if (StringUtils.isNotEmpty(jsonStr)) {
                    bundle.putString("SearchBean", jsonStr);
                }
                if (i == 0) {
                    pagerAdapterHolder.add(FragmentPagerItem.of(title, PriceFragment.class, bundle));
                } else if (i == 1) {
                    pagerAdapterHolder.add(FragmentPagerItem.of(title, SameFragment.class, bundle));
                }
            }
        }

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pagerAdapterHolder);
        final ViewPager viewPager = findViewById(R.id.product_details_viewpager);
        viewPager.setAdapter(adapter);
        // A limit of 6 is above the at most four pages, so pages once created stay alive and
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(6);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager to tabs: moves the indicator and the highlighted tab to the swiped page.
                productDetailsTabLayout.setScrollPosition(position, 0, true, true);
                // The analytics tag is the page index plus 10029, e.g. page 0 sends "10029" and
                // page 3 sends "10032".
                int amplitude = position + 10029;
                GoogleEventUtils.addGoogleEventWithTag(String.valueOf(amplitude), mcontext);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        productDetailsTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs to pager: a tapped tab switches to the page at the same index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Posts to the UI thread so it can be called from network callbacks; it reads favoriteStatus
     * when the Runnable runs, so callers set the flag first, as both favorite callbacks do.
     */
    private void changeFavImgStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (favoriteStatus) {
                    favoriteImg.setImageDrawable(mcontext.getDrawable(R.mipmap.bottom_heart_fill));
                    favoriteTv.setTextColor(mcontext.getColor(R.color.color_orange));
                } else {
                    favoriteImg.setImageDrawable(mcontext.getDrawable(R.mipmap.bottom_heart_grey));
                    favoriteTv.setTextColor(mcontext.getColor(R.color.color_999));
                }
            }
        });
    }

    // 检查粘贴板是否有URL
    private void checkPasteBoardHasUrl() {
        // The no-argument Handler uses the current thread's Looper, here the main thread from
        // onResume; the clipboard is read 1000 ms after the resume, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String pasteBoardString = ClipBoardUtil.getPasteString();
                // Only text that judgeShareContent accepts produces a popup; the URL and title are
                // then split out of that same text.
                if (StringUtils.isNotEmpty(pasteBoardString) && CommonUtil.judgeShareContent(pasteBoardString)) {
                    String pasteBoardContentUrl = CommonUtil.getShareContentUrlString(pasteBoardString);
                    String pasteBoardContentTitle = CommonUtil.getShareContentTitle(pasteBoardString);
                    popCopyLinkView(pasteBoardContentUrl, pasteBoardContentTitle);
                }
            }
        }, 1000);
    }

    private void popCopyLinkView(String urlString, String contentString) {
        PopupInfo popupView = new PopupInfo();
        // Width is the screen width minus dimen_30 and height is capped at dimen_146; outside
        // touches do not dismiss it, so a button must be pressed, and the view is destroyed when
        // dismissed.
        popupView.maxWidth = ScreenUtils.getScreenWidth(mcontext) - (int) mcontext.getResources().getDimension(R.dimen.dimen_30);
        popupView.maxHeight = (int) (mcontext.getResources().getDimension(R.dimen.dimen_146));
        popupView.isDismissOnTouchOutside = false;
        popupView.isDestroyOnDismiss = true;

        // This screen's name is passed in, matching the fromActivity filter in copyLinkPopEvent.
        BasePopupView popView = (BasePopupView) new PriceHistoryPopView(mcontext, urlString, mcontext.getString(R.string.check_price_history), contentString, "ProductDetailActivity");
        popView.popupInfo = popupView;
        popView.show();
    }

    @Override
    @Subscribe
    public void copyLinkPopButtonClick(CopyLinkButtonSelectEvent event) {
        CopyLinkButtonSelectEvent eventObj = event;
        // status true means the user chose to check the link: the search is marked for history and
        // the loading dialog stays up until copyLinkPopEvent dismisses it. false only clears that
        // mark.
        if (eventObj.status) {
            SPUtils.put("isNeedAddToSearchHistoryList", true);
            loadingDialog.backGround();
            loadingDialog.show();
        } else {
            SPUtils.put("isNeedAddToSearchHistoryList", false);
        }

        // The clipboard is cleared on both choices so the next resume does not offer the same link
        // again.
        ClipBoardUtil.clearPasteBoard();
        SPUtils.put("OpenMessageSearch", false);
    }

    // CopyLinkUrlEvent 查询商品返回
    @Subscribe
    public void copyLinkPopEvent(CopyLinkUrlEvent event) {
        // The dialog is closed before the fromActivity and lifecycle checks, so a result meant for
        // another screen still closes this screen's dialog.
        if (this.loadingDialog != null) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        }

        if (!StringUtils.equalsIgnoreCase(event.fromActivity, "ProductDetailActivity")) {
            return;
        }
        // Stacked detail screens all receive this event; only the one in front handles it.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }

        SearchItemBean eventItemBean = event.itemBean;
        String errorMsg = event.errMsg;

        // A null bean means the lookup failed and errMsg is shown; otherwise a new detail screen
        // is stacked with the bean turned back into JSON under "SearchBean", the same format
        // initSubViews parses.
        if (eventItemBean == null) {
            CustomToastUtil.showToast(mcontext, errorMsg);
        } else {
            Intent intent = new Intent(mcontext, ProductDetailActivity.class);
            Gson gson = new Gson();
            intent.putExtra("SearchBean", gson.toJson(eventItemBean));
            startActivity(intent);
        }
        // The clipboard and both flags are reset after each handled result, whether it succeeded
        // or not.
        ClipBoardUtil.clearPasteBoard();
        SPUtils.put("isNeedAddToSearchHistoryList", false);
        SPUtils.put("OpenMessageSearch", false);
    }

    // favorite button click 按钮被点击事件
    private void favoriteButtonClickEvent() {
        // Removing a favorite asks for confirmation in a popup; adding one sends the request at
        // once.
        if (this.favoriteStatus) {
            GoogleEventUtils.addGoogleEventWithTag("10036", mcontext);

            PopupInfo popupView = new PopupInfo();
            // Same sizing and dismissal rules as the copy-link popup, with the height capped at
            // dimen_110.
            popupView.maxWidth = ScreenUtils.getScreenWidth(mcontext) - (int) mcontext.getResources().getDimension(R.dimen.dimen_30);
            popupView.maxHeight = (int) (mcontext.getResources().getDimension(R.dimen.dimen_110));
            popupView.isDismissOnTouchOutside = false;
            popupView.isDestroyOnDismiss = true;
            // The anonymous CenterPopupView binds the shared alert layout; its buttons are looked
            // up in the popup's own views after super.onCreate.
            BasePopupView popView = (BasePopupView)new CenterPopupView(mcontext) {
                @Override
                public int getImplLayoutId() {
                    return R.layout.layout_common_alert_view;
                }

                @Override
                public void onCreate() {
                    super.onCreate();

                    TextView contentTextView = findViewById(R.id.deleteContentText);
                    contentTextView.setText(mcontext.getText(R.string.favorite_delete_tips));

                    Button noButton = findViewById(R.id.noButton);
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                            GoogleEventUtils.addGoogleEventWithTag("10163", mcontext);
                        }
                    });

                    Button yesButton = findViewById(R.id.yesButton);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GoogleEventUtils.addGoogleEventWithTag("10162", mcontext);

                            // The delete request is started before the popup closes; its result is
                            // handled by the network callback, not by this popup.
                            deleteFavoriteItemEvent();

                            dismiss();
                        }
                    });
                }
            };
            popView.popupInfo = popupView;
            popView.show();
        } else {
            GoogleEventUtils.addGoogleEventWithTag("10035", mcontext);

            this.addFavoriteItemEvent();
        }
    }

    // 取消收藏该商品事件
    private void deleteFavoriteItemEvent() {
        loadingDialog.show();

        HashMap<String, Object> params = new HashMap<>();
        // The favorite is identified on the server by the pair sku_id and adid.
        params.put("sku_id", itemBean.sku_id);
        params.put("adid", itemBean.adid);

        OkHttpClientUtil.getInstance().postDataAsync("Favorite/delFav", params, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {

                loadingDialog.dismiss();

                // The body is read once here; the JSON is parsed from this string.
                String loginResponseString = response.body().string();

                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(loginResponseString, new TypeToken<BaseBean>() {}.getType());
                int code = baseBean.code;

                // On code 200 the local favorite fields are reset to 0, the recent list entry is
                // saved, the heart turns grey, and a "delete" FavoriteButtonClickEvent tells other
                // screens. Code 3003 shows a localized message and any other code shows the
                // server's errMsg.
                if (code == 200) {
                    itemBean.is_favorite = "0";
                    itemBean.last_notify_time = 0L;
                    itemBean.last_time = 0;
                    RecentlyListUtil.saveOrUpdateData(itemBean);

                    favoriteStatus = false;
                    changeFavImgStatus();

                    EventBus.getDefault().post(new FavoriteButtonClickEvent("delete", itemBean));
                } else if (code == 3003) {
                    CustomToastUtil.showToast(mcontext, mcontext.getString(R.string.errCode_3003));
                } else {
                    CustomToastUtil.showToast(mcontext, baseBean.errMsg);
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the dialog closes and the exception message is shown;
                // favoriteStatus stays as it was.
                loadingDialog.dismiss();

                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });

    }

    // 收藏该商品事件
    private void addFavoriteItemEvent() {
        loadingDialog.show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("sku_id", itemBean.sku_id);
        params.put("adid", itemBean.adid);
        // The key is sent exactly as "last_notiy_time" with value 3, the same value stored in
        // itemBean.last_time when the add succeeds.
        params.put("last_notiy_time", 3);
        // drop_price is sent as f_price, and on success f_price is also copied into
        // itemBean.drop_price.
        params.put("drop_price", itemBean.f_price);
        if (StringUtils.isNotEmpty(itemBean.title)) {
            params.put("title", itemBean.title);
        }
        // Optional fields are sent only when present, e.g. cur_price 0 leaves out curCurrencyPrice
        // and a null or empty currency leaves out curCurrencyCode.
        if (itemBean.cur_price > 0) {
            params.put("curCurrencyPrice", itemBean.cur_price);
        }
        if (itemBean.currency != null && StringUtils.isNotEmpty(itemBean.currency)) {
            params.put("curCurrencyCode", itemBean.currency);
        }
        params.put("is_popup", 0);

        OkHttpClientUtil.getInstance().postDataAsync("Favorite/addFav", params, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {

                loadingDialog.dismiss();

                String responseString = response.body().string();

                // An empty body only closes the dialog: no toast appears and the favorite state is
                // unchanged.
                if (StringUtils.isNotEmpty(responseString)) {
                    Gson gson = new Gson();
                    BaseBean<AddFavoriteBean> baseBean = gson.fromJson(responseString, new TypeToken<BaseBean<AddFavoriteBean>>() {}.getType());
                    int code = baseBean.code;

                    if (code == 200) {
                        itemBean.is_favorite = "1";
                        AddFavoriteBean addFavoriteBean = baseBean.data;
                        // With returned data the server's last_notify_time is stored; without it
                        // the current time in whole seconds is used, e.g. 5000 ms becomes 5. Both
                        // paths then save the item and post an "add" event.
                        if (addFavoriteBean != null) {
                            itemBean.last_notify_time = addFavoriteBean.last_notify_time;
                            itemBean.drop_price = itemBean.f_price;
                            itemBean.last_time = 3;
                            RecentlyListUtil.saveOrUpdateData(itemBean);
                            EventBus.getDefault().post(new FavoriteButtonClickEvent("add", itemBean));
                        } else {
                            itemBean.last_notify_time = System.currentTimeMillis() / 1000;
                            itemBean.drop_price = itemBean.f_price;
                            itemBean.last_time = 3;
                            RecentlyListUtil.saveOrUpdateData(itemBean);
                            EventBus.getDefault().post(new FavoriteButtonClickEvent("add", itemBean));
                        }

                        // Runs for code 200 whether or not data came back, so the heart turns
                        // orange in both cases.
                        favoriteStatus = true;
                        changeFavImgStatus();
                    } else if (code == 3001) {
                        // Codes 3001 and 3002 map to localized messages; other codes show the
                        // server's errMsg.
                        CustomToastUtil.showToast(mcontext, mcontext.getString(R.string.errCode_3001));
                    } else if (code == 3002) {
                        CustomToastUtil.showToast(mcontext, mcontext.getString(R.string.errCode_3002));
                    } else {
                        // 其它
                        CustomToastUtil.showToast(mcontext, baseBean.errMsg);
                    }
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                loadingDialog.dismiss();

                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });
    }

    // 直接购买该商品
    private void buyButtonClickEvent() {
        // The dialog is shown for both branches; the else branch below closes it at once.
        loadingDialog.show();

        // Only adid "18" or "90" issue a request here; other sites dismiss the dialog shown above
        // and open itemBean.href directly.
        if (StringUtils.equalsIgnoreCase(itemBean.adid, "18") || StringUtils.equalsIgnoreCase(itemBean.adid, "90")) {
            // aliexpress
            OkHttpClientUtil.getInstance().getAliExpressTrackerUrl(itemBean.real_url, new OkHttpClientUtil.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws Exception {

                    // The body is read before the dialog is closed, and the parsed reply decides
                    // which URL opens.
                    String jsonString = response.body().string();

                    loadingDialog.dismiss();

                    Gson gson = new Gson();
                    AliExpressLinkBean aliExpressLinkBean = gson.fromJson(jsonString, new TypeToken<AliExpressLinkBean>() {}.getType());
                    AliExpressLinkBean.resp_result_class respResultClass = aliExpressLinkBean.aliexpress_affiliate_link_generate_response.resp_result;
                    Intent intent;
                    // A link is built only when resp_code is 200 and total_result_count is above
                    // 0; any other reply opens itemBean.href instead.
                    if (respResultClass.resp_code == 200) {
                        AliExpressLinkBean.result_class resultClass = respResultClass.result;
                        if (resultClass.total_result_count > 0) {
                            // Only the first promotion link in the list is used.
                            Promotion_linkBean promotionLinkBean = resultClass.promotion_links.promotion_link.get(0);
                            String aliExpressUrl = "aliexpress://";
                            if (StringUtils.isNotEmpty(promotionLinkBean.promotion_link)) {
                                aliExpressUrl = aliExpressUrl + "goto?url=" + promotionLinkBean.promotion_link;
                            }

                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aliExpressUrl));
                        } else {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemBean.href));
                        }
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemBean.href));
                    }

                    startActivity(intent);
                }

                @Override
                public void failed(Call call, IOException e) {

                    loadingDialog.dismiss();
                    Log.v(TAG, "2");
                    // A network failure also falls back to opening itemBean.href.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(itemBean.href)));
                }
            });

        } else {
            loadingDialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(itemBean.href)));
        }
    }

    // 打开搜索历史记录列表界面
    private void openSearchHistoryListView() {
        Intent intent = new Intent(this, SearchHistoryActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void refreshPriceTabbarImage(PriceTabImageRefreshEvent event) {
        // Status 0, 1 and 2 select the flat, rising and falling curve icons; any other value
        // leaves the current icon in place.
        if (event.status == 0) {
            this.priceStatus.setImageDrawable(mcontext.getDrawable(R.mipmap.navtab_curve_parallel));
        } else if (event.status == 1) {
            this.priceStatus.setImageDrawable(mcontext.getDrawable(R.mipmap.navtab_curve_up));
        } else if (event.status == 2) {
            this.priceStatus.setImageDrawable(mcontext.getDrawable(R.mipmap.navtab_curve_down));
        }
    }

    @Subscribe
    public void insideFavoriteSuccess(InsideAddFavoriteSuccessEvent event) {
        // Sets the flag and the filled heart, so the next press of the favorite button asks to
        // delete instead of adding.
        favoriteStatus = true;
        favoriteImg.setImageDrawable(mcontext.getDrawable(R.mipmap.bottom_heart_fill));
        favoriteTv.setTextColor(mcontext.getColor(R.color.color_orange));
    }

    private void openCameraPictureSelector() {
        PictureSelector selector = PictureSelector.create(this);
        // The picker opens the gallery limited to images, and Glide loads the thumbnails.
        PictureSelectionModel cameraModel = selector.openGallery(SelectMimeType.ofImage());
        cameraModel.setImageEngine(GlideEngine.createGlideEngine());
        cameraModel.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // The first selected item's path goes to image search, with an empty
                // "searchImageUrl" extra.
                LocalMedia media = result.get(0);
                GoogleEventUtils.addGoogleEventWithTag("10159", mcontext);
                Intent imageSearchIntent = new Intent(mcontext, ImageSearchActivity.class);
                String imagePathString = media.getPath();
                imageSearchIntent.putExtra("searchImagePath", imagePathString);
                imageSearchIntent.putExtra("searchImageUrl", "");
                startActivity(imageSearchIntent);
            }

            @Override
            public void onCancel() {
            }
        });
    }

}
