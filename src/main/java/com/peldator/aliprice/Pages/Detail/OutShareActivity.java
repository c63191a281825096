/*
 * Serves as the entry screen for plain text shared from another app, and also builds the home UI:
 * two bottom tabs, a side drawer of shopping apps, and toolbar buttons for search, image search
 * and the user page. In onCreate it shows a loading dialog and passes the shared text to
 * SearchManagerView. It then waits for a ShareFromOtherApp event on the EventBus, which closes the
 * dialog and opens ProductDetailActivity or shows an error toast. IsReadEvent,
 * LoginStatusChangeEvent and the Favorite/tipCount request drive a badge on the second tab and
 * mirror it into the "PriceDropedRoundDotShow" preference. Tab fragments are hidden and shown
 * rather than replaced, so each one keeps its instance for the life of the activity.
 */
package com.peldator.aliprice.Pages.Detail;

import android.content.Context;
import com.peldator.aliprice.Pages.Personal.PersonalActivity;
import com.peldator.aliprice.Pages.ImageSearch.ImageSearchActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peldator.aliprice.Adapter.HomeLeftShoppingAdapter;
import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Beans.ShoppingDataBean;
import com.peldator.aliprice.Beans.UpdataVersionBean;
import com.peldator.aliprice.Config.ShoppingDataManager;
import com.peldator.aliprice.Events.IsReadEvent;
import com.peldator.aliprice.Events.LoginStatusChangeEvent;
import com.peldator.aliprice.Events.ShareFromOtherApp;
import com.peldator.aliprice.Pages.History.SearchHistoryActivity;
import com.peldator.aliprice.Pages.Home.FavoriteFragment;
import com.peldator.aliprice.Pages.Home.HowToUseFragment;
import com.peldator.aliprice.Pages.Home.SearchFragment;
import com.peldator.aliprice.PopView.VersionMustUpdatePopView;
import com.peldator.aliprice.PopView.VersionNormalUpdateView;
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
import com.peldator.aliprice.Utils.VersionUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with the EventBus in onCreate and unregisters in onDestroy, so the subscriber methods
 * below get events only while the activity exists.
 */
public class OutShareActivity extends BaseActivity {
    
    /**
     * 布局
     */
    private DrawerLayout leftDrawerLayout;
    /**
     * Two menu ids are handled: item_search_page maps to fragment index 0 and item_favorite_page
     * maps to index 1.
     */
    private BottomNavigationView bottomNavigationView;
    /**
     * Inflated from layout_main_bottom and added to the second menu item view. It starts GONE, and
     * the badge methods below switch it between VISIBLE and GONE.
     */
    private View imageBadge;

    /**
     * Fragment管理器
     */
    private FragmentManager fgManager;
    /**
     * Index of the tab now shown. Starting at -1 ensures the first switchFragment(0) call is never
     * skipped as a repeat.
     */
    private int lastIndex = -1;
    /**
     * Each tab fragment stays null until its first show, then is reused for the life of the
     * activity.
     */
    private FavoriteFragment favoriteFg;
    private SearchFragment searchFg;
    private HowToUseFragment howToUseFg;

    /**
     * Shown in onCreate; within this class it is closed only by the ShareFromOtherApp handler.
     */
    private LoadingDialog loadingDialog;
    private static final String TAG = "OutShareActivity";
    /**
     * Holds this activity itself. It is set first thing in onCreate and used as the Context for
     * intents, toasts, analytics calls and popups.
     */
    private Context mcontext;
    private boolean isfirst = true;
    
    
    private  void openCameraOrAlbum(){
        PictureSelector selector = PictureSelector.create(OutShareActivity.this);
        PictureSelectionModel selectionModel = selector.openGallery(SelectMimeType.ofImage()); //跳转相册页面
        selectionModel.setImageEngine(GlideEngine.createGlideEngine());
        selectionModel.forResult(new OnResultCallbackListener<LocalMedia>(){

                    
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {

                        Intent intent = new Intent(mcontext, ImageSearchActivity.class);
                        intent.putExtra("searchImagePath", "");
                        intent.putExtra("searchImageUrl", "");
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
    
    
    //通过相册或者拍照获取图片
    private void  openCameraPictureSelector(){
        
        //跳转相册页面
        PictureSelector selector = PictureSelector.create(this);
        // The gallery picker is limited to image MIME types.
        PictureSelectionModel selectionModel = selector.openGallery(SelectMimeType.ofImage());
        // The Glide engine is handed to the selector every time, before it opens.
        selectionModel.setImageEngine(GlideEngine.createGlideEngine());
        // The callback runs only after the user picks something; cancelling does nothing.
        selectionModel.forResult(new OnResultCallbackListener<LocalMedia>(){

                    
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        
                        // The analytics tag is logged before the search screen is launched.
                        GoogleEventUtils.addGoogleEventWithTag("10159" , mcontext);
                        // 结果回调
                        LocalMedia localMedia = result.get(0);
                        // Only the first entry of the result list is read; any further selections
                        // are ignored.
                        String path = localMedia.getPath();
                        final Intent intent = new Intent(OutShareActivity.this.mcontext, ImageSearchActivity.class);
                        // The local file path goes in "searchImagePath" and "searchImageUrl" is
                        // left empty, so ImageSearchActivity gets a file rather than a URL.
                        intent.putExtra("searchImagePath", path);
                        intent.putExtra("searchImageUrl", "");
                        OutShareActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(int index) {
        
        // Picking the tab that is already shown does nothing. shareFromOtherAppEvent changes
        // lastIndex first when it wants tab 0 rebuilt.
        if (lastIndex == index) {
            return;
        }

        // Every fragment created so far is hidden first, so at most one is visible after the
        // commit.
        FragmentTransaction ft = this.fgManager.beginTransaction();

        if (this.favoriteFg != null) {
            ft.hide(this.favoriteFg);
        }
        if (this.searchFg != null) {
            ft.hide(this.searchFg);
        }
        if(this.howToUseFg != null) {
            ft.hide(this.howToUseFg);
        }

        if (index == 0) {
            // Tab 0 shows SearchFragment when RecentlyListUtil reports recent data, and
            // HowToUseFragment otherwise. Neither is ever removed, so both can sit in the
            // container. For example, a first launch with an empty list adds HowToUseFragment;
            // once the list has data, a later call adds SearchFragment and the guide stays hidden.
            if (RecentlyListUtil.judgeHaveRecentlyListData()) {
                if (this.searchFg != null) {
                    ft.show(this.searchFg);
                }
                else {
                    this.searchFg = new SearchFragment();
                    // The fragment is added to main_frame_layout on first use only; later visits
                    // go through the show branch above.
                    ft.add(R.id.main_frame_layout, this.searchFg);
                }
            }
            else {
                if (this.howToUseFg != null) {
                    ft.show(this.howToUseFg);
                }
                else {
                    this.howToUseFg = new HowToUseFragment();
                    ft.add(R.id.main_frame_layout, this.howToUseFg);
                }
            }
            
        }
        else if (index == 1) {

            if (this.favoriteFg != null) {
                ft.show(this.favoriteFg);
            }
            else {
                this.favoriteFg = new FavoriteFragment();
                ft.add(R.id.main_frame_layout, this.favoriteFg);
            }
        }

        // lastIndex is set before commit. commit schedules the transaction rather than running it
        // at once.
        lastIndex = index;
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up every view by id.
        setContentView(R.layout.activity_out_share);

        mcontext = OutShareActivity.this;
        // Registering here is paired with unregistering in onDestroy, so a destroyed activity gets
        // no more events.
        EventBus.getDefault().register(this);
        this.loadingDialog = new LoadingDialog(this.mcontext);
        // initViews calls switchFragment(0), which needs fgManager, so the manager is assigned
        // first.
        this.fgManager = getSupportFragmentManager();

        initViews();

        // The version check only sends an asynchronous request; any update popup appears later
        // from the network callback.
        checkVersionUpdate();
        // The dialog is shown on every create, not only for a share intent.
        this.loadingDialog.backGround();
        this.loadingDialog.show();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with type text/plain starts a lookup. StringUtils.equals treats null as
        // a value, so an intent with no action or type simply skips this block.
        if (StringUtils.equals(action, Intent.ACTION_SEND) && StringUtils.equals("text/plain", type)) {

            String c = intent.getStringExtra(Intent.EXTRA_TEXT);
            // CommonUtil splits the shared text into a link and a title, and both are passed on to
            // SearchManagerView.
            String urlLink = CommonUtil.getShareContentUrlString(c);
            String title = CommonUtil.getShareContentTitle(c);
            // Both flags are set before SearchManagerView is built. shareFromOtherAppEvent clears
            // them again once the result arrives.
            SPUtils.put("isShareFromOtherApps", true);
            SPUtils.put("isNeedAddToSearchHistoryList", true);
            // The object is created for its side effects and is not kept. The last argument names
            // this screen as the source.
            new SearchManagerView(mcontext, urlLink, title, "OutShareActivity");
            Log.v(TAG, "1");
        }

        
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With the default thread mode, EventBus calls this on the posting thread, so the show and
     * hide methods do their view work inside runOnUiThread.
     */
    @Subscribe
    public void isReadItem(IsReadEvent isReadEvent) {
        // status true shows the badge; false hides it.
        if (isReadEvent.status) {
            showGreenDotView();
        } else {
            hiddenGreenDotView();
        }
    }

    /**
     * Also runs on the posting thread. A null userInfo hides the badge; otherwise the tip count is
     * fetched again from the server.
     */
    @Subscribe
    public void loginStatusChange(LoginStatusChangeEvent loginStatusChangeEvent) {
        if(loginStatusChangeEvent.userInfo == null) {
            imageBadge.setVisibility(View.GONE);
        }
        else {
            getTabbarImageStatus();
        }
    }
    
    // The lookup answers on the network thread: the screen handles it on the main thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareFromOtherAppEvent(ShareFromOtherApp shareFromOtherApp) {
        
        // Cleared first to mark the pending share as handled, whatever the result turns out to be.
        SPUtils.put("isShareFromOtherApps", false);
        
        // The dialog is closed only if it exists and is still showing.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        
        SearchItemBean item = shareFromOtherApp.itemBean;
        String errMsg = shareFromOtherApp.errMsg;
        
        // A null item means the lookup failed, and errMsg is shown as a toast. Otherwise the item
        // is sent as JSON under "SearchBean" to ProductDetailActivity.
        if (item == null) {
            CustomToastUtil.showToast(this.mcontext, errMsg);
        }
        else {
            final Intent intent = new Intent(OutShareActivity.this.mcontext, ProductDetailActivity.class);
            intent.putExtra("SearchBean", new Gson().toJson(item));
            startActivity(intent);
        }
        
        // The clipboard is cleared in both outcomes.
        ClipBoardUtil.clearPasteBoard();
        
        SPUtils.put("isNeedAddToSearchHistoryList", false);
        SPUtils.put("OpenMessageSearch", false);
        // When tab 0 is already showing, lastIndex is set to 1 so switchFragment(0) passes its
        // repeat check. It then picks SearchFragment or HowToUseFragment again against the updated
        // recent list.
        if (this.lastIndex == 0) {
            this.lastIndex = 1;
            switchFragment(0);
        }
    }
    
    
    
    /**
     * Fetches the Firebase instance ID token asynchronously. initViews calls
     * FirebaseApp.initializeApp just before this.
     */
    private void initFireBase() {
                                     
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                String token = task.getResult().getToken();
                // The token is posted only when it is not empty. An unsuccessful task returns
                // before anything is sent.
                if (StringUtils.isNotEmpty(token)) {
                    pushFCMTokenToService(token);
                }

                Log.v(TAG, "1");
            }
        });
    }

    private void pushFCMTokenToService(String token) {

        // Posts the token as "sender_id" to "Sns/saveToken". The reply is read and then discarded,
        // and a failure is ignored.
        OkHttpClientUtil http = OkHttpClientUtil.getInstance();
        HashMap<String, Object> param = new HashMap<>();
        param.put("sender_id", token);
        http.postDataAsync("Sns/saveToken", param,
                new OkHttpClientUtil.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws Exception {
                        // string() reads the whole body, and OkHttp closes it afterwards; nothing
                        // else is done with the text.
                        response.body().string();
                        Log.v("!" , "1");
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                    }
                });
    }

    private void initViews() {

        // 底部导航栏
        this.bottomNavigationView = findViewById(R.id.main_bottom_navigation);
        // A null tint list keeps each icon's own colours instead of a single tint.
        this.bottomNavigationView.setItemIconTintList(null);
        // The selection is made before the listener is installed, so it does not call
        // switchFragment; the explicit switchFragment(0) below loads the first tab.
        this.bottomNavigationView.setSelectedItemId(R.id.item_search_page);
        
        // Child 0 of the navigation view is cast to its menu view, and child 1 of that is the
        // second menu item, which carries the badge.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) this.bottomNavigationView.getChildAt(0);
        BottomNavigationItemView itemViewDown = (BottomNavigationItemView) menuView.getChildAt(1);
        // Inflated with attachToRoot false and then added to the item view by hand.
        View badge = LayoutInflater.from(this).inflate(R.layout.layout_main_bottom, menuView, false);
        this.imageBadge = badge;
        this.imageBadge.setVisibility(View.GONE);
        itemViewDown.addView(this.imageBadge);

        this.bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // Returning true marks the item as selected; any other id returns false and leaves
                // the selection unchanged.
                int itemId = item.getItemId();
                if (itemId == R.id.item_search_page) {
                    GoogleEventUtils.addGoogleEventWithTag("10009" , mcontext);
                    switchFragment(0);
                    return true;
                }
                else if (itemId == R.id.item_favorite_page) {
                    GoogleEventUtils.addGoogleEventWithTag("10010" , mcontext);
                    switchFragment(1);
                    return true;
                }
                return false;
            }
        });

        // Loads tab 0 once at startup, since the earlier setSelectedItemId did not trigger the
        // listener.
        switchFragment(0);
        
        // 左侧抽屉布局
        this.leftDrawerLayout = findViewById(R.id.main_drawer_layout);
        ImageView listButton = findViewById(R.id.include_tool_bar_list);
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleEventUtils.addGoogleEventWithTag("10001" , mcontext);
                leftDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
        
        // A raw list is used, so its elements are cast to ShoppingDataBean when clicked. It is
        // final so the listener can capture it.
        final ArrayList leftData = ShoppingDataManager.getFilterShoppingListData();
        ListView leftListView = this.findViewById(R.id.main_drawer_list_view);
        HomeLeftShoppingAdapter shoppingAdapter = new HomeLeftShoppingAdapter(leftData, mcontext);
        leftListView.setAdapter(shoppingAdapter);
        shoppingAdapter.setItemClickListener(new HomeLeftShoppingAdapter.ShoppingItemClickListener() {
            @Override
            public void itemClickEvent(int index) {
                // index is the clicked row, and it points into the same leftData list the adapter
                // was given.
                ShoppingDataBean dataBean = (ShoppingDataBean) leftData.get(index);
                
                String schemeUrl = dataBean.appSchemeUrl;
                // The analytics content is "Side_App_" followed by the shop name.
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1001 , "Side_App_" + dataBean.shoppingName , mcontext);
                // First tries to open the shop's app through its scheme URL. If startActivity
                // throws, for example because no app handles the scheme, the catch opens webUrl
                // instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(schemeUrl));
                    startActivity(intent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    
                    // 如果打不开APP，就从网页打开
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataBean.webUrl));
                    startActivity(intent);
                }
            }
        });
        
        // APP搜索引导页面，点击跳转到搜索历史列表
        final EditText searchField = (EditText) findViewById(R.id.et_app_bar_keyword);
        // On ACTION_UP the field loses focus and SearchHistoryActivity opens, so typing happens on
        // that screen. Returning false lets the EditText still handle the touch.
        searchField.setOnTouchListener(new View.OnTouchListener() {
            public int touchFlag = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                touchFlag++;

                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    searchField.clearFocus();
                    
                    GoogleEventUtils.addGoogleEventWithTag("10004" , mcontext);
                    
                    openSearchHistoryListView();
                }
                return false;
            }
        });
        
        //通过相机或相册选择图片
        ImageView cameraButton = findViewById(R.id.include_tool_bar_camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // The picker is opened first, then the analytics tag is logged.
                openCameraPictureSelector();
                GoogleEventUtils.addGoogleEventWithTag("10007" , mcontext);
            }
        });

        // 用户中心
        ImageView userButton = findViewById(R.id.include_tool_bar_user);
        userButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleEventUtils.addGoogleEventWithTag("10008" , mcontext);
                openPersonalSettingActivity();
            }
        });

        // Fetches the badge state once at startup.
        getTabbarImageStatus();
        // Firebase must be initialised before initFireBase asks for the token.
        FirebaseApp.initializeApp(mcontext);
        initFireBase();
    }
    
    private void openPersonalSettingActivity() {
        Intent intent = new Intent(mcontext, PersonalActivity.class);
        startActivity(intent);
    }

    private void openSearchHistoryListView() {
        final Intent intent = new Intent(OutShareActivity.this, SearchHistoryActivity.class);
        startActivity(intent);
    }

    // 获取收藏标签是否显示小圆点
    private void getTabbarImageStatus() {
        // Posts to "Favorite/tipCount" with no parameters. Gson parses the data field as Object,
        // so a JSON number becomes a Double and a JSON string stays a String.
        OkHttpClientUtil http = OkHttpClientUtil.getInstance();
        http.postDataAsync("Favorite/tipCount", null,
                new OkHttpClientUtil.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws Exception {
                        String res = response.body().string();
                        BaseBean<Object> baseBean = new Gson().fromJson(res,
                                new TypeToken<BaseBean<Object>>() {
                                }.getType());
                        int code = baseBean.code;

                        if (code == 200 && baseBean.data != null) {
                            // A String value is parsed as a double. For example, "3" gives 3.0,
                            // which is above 0, so the badge shows and the method returns; "0" or
                            // an empty string falls through to the hide at the end.
                            if (baseBean.data.getClass() == String.class) {
                                String amount_warn = (String) baseBean.data;
                                if (StringUtils.isNotEmpty(amount_warn) && Double.valueOf(amount_warn) > 0) {
                                    SPUtils.put("PriceDropedRoundDotShow", true);

                                    imageBadge.setVisibility(View.VISIBLE);
                                    return;
                                }
                            } else {
                                // A Double value is compared on the UI thread: 2.0 shows the badge
                                // and 0.0 hides it. Any other data type returns without touching
                                // the badge.
                                if (baseBean.data.getClass() == Double.class) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if ((double) baseBean.data > 0) {
                                                SPUtils.put("PriceDropedRoundDotShow", true);
                                                imageBadge.setVisibility(View.VISIBLE);
                                            } else {
                                                SPUtils.put("PriceDropedRoundDotShow", false);
                                                imageBadge.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                                return;
                            }
                        }
                        // Reached when the code is not 200, when data is null, or when a String
                        // value is empty or not above zero.
                        SPUtils.put("PriceDropedRoundDotShow", false);
                        
                        imageBadge.setVisibility(View.GONE);
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                    }
                });
    }

    // 隐藏降价小圆点
    private void hiddenGreenDotView() {
        // Both the preference and the view are updated inside runOnUiThread, so this method can be
        // called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPUtils.put("PriceDropedRoundDotShow", false);
                imageBadge.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Mirror of hiddenGreenDotView: it stores true and makes the badge visible, also on the UI
     * thread.
     */
    private void showGreenDotView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPUtils.put("PriceDropedRoundDotShow", true);
                imageBadge.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Decides whether to send an Install/update request. If no version is cached, it always asks.
     * Otherwise a must-update flag, or a zero stored time, asks at once when
     * hasNewVersionInstalled is true. Failing those, it asks only when the seconds since
     * "versionTime" exceed VersionUtil.Version_Time_Interval. For example, a stored 1,000 and a
     * current 1,500 give 500, which must be greater than the interval.
     */
    private void checkVersionUpdate() {
        String versionString = (String) SPUtils.get("versionInterface", "");

        if (StringUtils.isEmpty(versionString)) {
            versionUpdateAction();
        } else {
            if (VersionUtil.hasNewVersionInstalled()) {
                Boolean isMust = (Boolean) SPUtils.get("isMustUpdate", false);
                if (isMust) {
                    versionUpdateAction();
                } else {
                    // Both times are in seconds, so the millisecond clock is divided by 1000.
                    Long currentTime = System.currentTimeMillis() / 1000;
                    Long versionTime = (Long) SPUtils.get("versionTime", new Long(0));
                    Long v = currentTime - versionTime;
                    if (versionTime == 0) {
                        versionUpdateAction();
                    } else {
                        // The Long difference is converted to int through its decimal string
                        // before the comparison.
                        int vInt = Integer.parseInt(v.toString());
                        if (vInt > VersionUtil.Version_Time_Interval) {
                            versionUpdateAction();
                        }
                    }
                }
            } else {
                // This branch has no zero check, so a missing "versionTime" reads as 0 and the
                // elapsed value becomes the current epoch seconds.
                Long currentTime = System.currentTimeMillis() / 1000;
                Long versionTime = (Long) SPUtils.get("versionTime", new Long(0));
                Long v = currentTime - versionTime;
                int vInt = Integer.parseInt(v.toString());
                if (vInt > VersionUtil.Version_Time_Interval) {
                    versionUpdateAction();
                }
            }
        }
    }

    private void versionUpdateAction() {
        OkHttpClientUtil http = OkHttpClientUtil.getInstance();
        // Posts an empty JSON body. Every step below runs in the network callback, not on the UI
        // thread.
        http.postJsonAsync("Install/update",
                "",
                new OkHttpClientUtil.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        BaseBean<UpdataVersionBean> baseBean = new Gson().fromJson(res,
                                new TypeToken<BaseBean<UpdataVersionBean>>() {
                                }.getType());
                        // Only a 200 reply is used; any other code leaves the cached values
                        // untouched.
                        if (baseBean.getCode() == 200) {

                            String versionInt = baseBean.getData().getVersion();
                            String title = baseBean.getData().getTitle();
                            String content = baseBean.getData().getContent();
                            Boolean isMust = baseBean.getData().is_must;

                            // Seconds now, compared against the cached "versionTime" below.
                            Long versionTime = System.currentTimeMillis() / 1000;

                            // The must-update flag and the server version are cached so the next
                            // checkVersionUpdate can decide without a request.
                            SPUtils.put("isMustUpdate", isMust);
                            SPUtils.put("versionInterface", versionInt);

                            // A popup is considered only when hasNewVersionInstalled is true. A
                            // must-update popup always opens; an optional one opens when no time
                            // is cached or the elapsed seconds exceed Version_Time_Interval.
                            if (VersionUtil.hasNewVersionInstalled()) {

                                if (isMust) {
                                    // do nonthing
                                } else {
                                    Long versionTime_cache = (Long) SPUtils.get("versionTime", new Long(0));
                                    if (versionTime_cache == 0) {
                                        // do nonthing
                                    } else {
                                        Long v = versionTime - versionTime_cache;
                                        int vInt = Integer.parseInt(v.toString());
                                        if (vInt > VersionUtil.Version_Time_Interval) {
                                            // do nonthing
                                        } else {
                                            // The interval has not passed, so the method returns
                                            // without a popup.
                                            return;
                                        }
                                    }
                                }

                                // Called from the network callback; VersionUpdatePopViewOpen moves
                                // the view work onto the UI thread itself.
                                VersionUpdatePopViewOpen(title, content, isMust);
                            }
                        }
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                    }
                });
    }

    /**
     * The two branches differ only in the popup class. Both block dismissal by outside taps and
     * the back key, destroy the view on dismiss, and cap its size with the dimen_270 and dimen_360
     * resources.
     */
    private void VersionUpdatePopViewOpen(String title, String content, boolean isMust) {
        if (isMust) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BasePopupView popupView = new VersionMustUpdatePopView(mcontext, title, content);
                    PopupInfo popupInfo = new PopupInfo();
                    // The chained assignment sets both dismiss options to FALSE in one statement.
                    popupInfo.isDismissOnTouchOutside = popupInfo.isDismissOnBackPressed = Boolean.FALSE;
                    popupInfo.isDestroyOnDismiss = true;
                    popupInfo.maxWidth = (int) mcontext.getResources().getDimension(R.dimen.dimen_270);
                    popupInfo.maxHeight = (int) mcontext.getResources().getDimension(R.dimen.dimen_360);
                    popupView.popupInfo = popupInfo;
                    popupView.show();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BasePopupView popupView = new VersionNormalUpdateView(mcontext, title, content);
                    PopupInfo popupInfo = new PopupInfo();
                    popupInfo.isDismissOnTouchOutside = popupInfo.isDismissOnBackPressed = Boolean.FALSE;
                    popupInfo.isDestroyOnDismiss = true;
                    popupInfo.maxWidth = (int) mcontext.getResources().getDimension(R.dimen.dimen_270);
                    popupInfo.maxHeight = (int) mcontext.getResources().getDimension(R.dimen.dimen_360);
                    popupView.popupInfo = popupInfo;
                    popupView.show();
                }
            });
        }
    }
}
