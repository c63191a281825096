/*
 * Main screen of the app: a bottom navigation swaps between a search tab and a favorites tab, a
 * left drawer lists shopping apps, and toolbar buttons open search history, image search and
 * personal settings. onCreate registers the screen on the EventBus, builds the views, decides from
 * values stored in SPUtils whether to ask the server for a version update, and requests
 * notification permission. OkHttpClientUtil calls fetch the favorites badge count, send the
 * Firebase token and fetch update info; their view changes go through runOnUiThread. On each
 * resume it handles a notification URL carried in the intent and offers a copied link for price
 * lookup, whose answer arrives later as a CopyLinkUrlEvent.
 */
package com.peldator.aliprice.Pages;

import android.Manifest;
import com.peldator.aliprice.Pages.Personal.PersonalActivity;
import com.peldator.aliprice.Pages.ImageSearch.ImageSearchActivity;
import com.peldator.aliprice.Pages.Detail.ProductDetailActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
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
import com.peldator.aliprice.Events.CopyLinkButtonSelectEvent;
import com.peldator.aliprice.Events.CopyLinkUrlEvent;
import com.peldator.aliprice.Events.IsReadEvent;
import com.peldator.aliprice.Events.LanguageChangeEvent;
import com.peldator.aliprice.Events.LoginStatusChangeEvent;
import com.peldator.aliprice.Pages.History.SearchHistoryActivity;
import com.peldator.aliprice.Pages.Home.FavoriteFragment;
import com.peldator.aliprice.Pages.Home.HowToUseFragment;
import com.peldator.aliprice.Pages.Home.SearchFragment;
import com.peldator.aliprice.PopView.PriceHistoryPopView;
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
import com.peldator.aliprice.Utils.ScreenUtils;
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
import com.lxj.xpopup.core.PopupInfo;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import org.apache.commons.lang3.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 启动页面
 */

public class MainActivity extends BaseActivity {

    /**
     * The literal "MainActivity" passed to PriceHistoryPopView and SearchManagerView equals this
     * value, and copyLinkPopEvent drops events whose fromActivity differs, so the two strings must
     * stay equal.
     */
    private static final String TAG = "MainActivity";
    private boolean isfirst = true;
    private BottomNavigationView bottomNavigationView;

    /**
     * Must be assigned before initViews runs, because initViews calls switchFragment, which begins
     * a transaction on this manager.
     */
    private FragmentManager fgManager;

    /**
     * Each tab fragment is created the first time it is needed and then kept; switchFragment hides
     * and shows them instead of replacing them, so their state survives tab changes.
     */
    private SearchFragment searchFg;
    private HowToUseFragment howToUseFg;
    private FavoriteFragment favoriteFg;
    /**
     * Small dot view attached to the second bottom navigation item; showGreenDotView and
     * hiddenGreenDotView toggle it and mirror its state in SPUtils.
     */
    private View imageBadge;

    /**
     * Index of the visible tab: 0 for search, 1 for favorites. Starting at -1 makes sure the first
     * switchFragment(0) is not skipped by the equality check.
     */
    private int lastIndex = -1;

    private Context mcontext;

    /**
     * Shown when the user confirms a copy-link lookup, and dismissed when the matching
     * CopyLinkUrlEvent arrives.
     */
    private LoadingDialog loadingDialog;
    private Animation launchAnimation;
    private static int REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 12306;

    private DrawerLayout leftDrawerLayout;

    /**
     * Order matters here: the layout must be set before initViews looks up views, and fgManager
     * must exist before initViews calls switchFragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启动画面
        SplashScreen.installSplashScreen(this);
        setContentView(R.layout.activity_main);
        this.mcontext = this;
        // EventBus refuses to register the same subscriber twice, so the check keeps a second
        // onCreate call on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //创建加载对话框
        this.loadingDialog = new LoadingDialog(mcontext);
        this.loadingDialog.backGround();

        this.fgManager = getSupportFragmentManager();

        //初始化Views
        this.initViews();

        //检查版本更新
        checkVersionUpdate();
        // 推送通知权限（支持安卓13）
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, the code only logs and does not
            // ask again. Otherwise it requests the permission with request code 125.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                Log.v(TAG, "1");
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        125);
            }
        }
    }

    /**
     *  重新创建 Activity
     */
    @Override
    public void recreate() {
        // Removes all three tab fragments before the restart, so the saved state does not bring
        // them back into the new instance, where the fields start null and switchFragment would
        // add fresh copies on top of the restored ones.
        try {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            FavoriteFragment favoriteFragment = this.favoriteFg;
            if (favoriteFragment != null) {
                transaction.remove(favoriteFragment);
            }

            SearchFragment searchFragment = this.searchFg;
            if (searchFragment != null) {
                transaction.remove(searchFragment);
            }

            HowToUseFragment howToUseFragment = this.howToUseFg;
            if (howToUseFragment != null) {
                transaction.remove(howToUseFragment);
            }

            // commitAllowingStateLoss avoids an exception if the state has already been saved. Any
            // exception in this block is swallowed, so super.recreate always runs.
            transaction.commitAllowingStateLoss();
            this.switchFragment(0);
        } catch (Exception ignored) {
        }

        super.recreate();
    }

    /** 初始化 bottomNavigationView 、 toolbar 的自定义
     */
    private void initViews() {
        this.bottomNavigationView = (BottomNavigationView) this.findViewById(R.id.main_bottom_navigation);
        // A null tint list shows the menu icons in their own colors instead of the default
        // selected/unselected tint.
        this.bottomNavigationView.setItemIconTintList(null);
        // The listener is not attached yet, so this selection switches no fragment; the
        // switchFragment(0) call below does the initial display.
        this.bottomNavigationView.setSelectedItemId(R.id.item_search_page);

        // 底部Favorite的绿点
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) this.bottomNavigationView.getChildAt(0);
        // Depends on the view tree of BottomNavigationView: child 0 is the menu view, and its
        // children are the items in menu order, so index 1 is the second item.
        BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(1);
        // Inflated without attaching and then added to the item view by hand; it starts hidden
        // until the tip count or an IsReadEvent says otherwise.
        this.imageBadge = LayoutInflater.from(this).inflate(R.layout.layout_main_bottom, bottomNavigationMenuView, false);
        this.imageBadge.setVisibility(View.GONE);

        itemView.addView(imageBadge);

        this.bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                boolean selected = false;
                // Returning true marks the tapped item as selected. Any other item id returns
                // false, so the selection and the visible fragment stay as they were.
                switch (item.getItemId()) {
                    case R.id.item_favorite_page: {
                        GoogleEventUtils.addGoogleEventWithTag("10010", mcontext);
                        MainActivity.this.switchFragment(1);
                        selected = true;
                        break;
                    }
                    case R.id.item_search_page: {
                        GoogleEventUtils.addGoogleEventWithTag("10009", mcontext);
                        MainActivity.this.switchFragment(0);
                        selected = true;
                        break;
                    }
                }
                return selected;
            }
        });
        this.switchFragment(0);

        // 抽屉布局
        leftDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);

        // 打开抽屉布局的按钮
        ImageView mainListImageView = (ImageView) findViewById(R.id.include_tool_bar_list);
        mainListImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleEventUtils.addGoogleEventWithTag("10001", mcontext);
                leftDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // 左侧抽屉布局包含列表 ListView 的适配器
        final ArrayList<ShoppingDataBean> leftData = ShoppingDataManager.getFilterShoppingListData();
        ListView drawerListView = (ListView) findViewById(R.id.main_drawer_list_view);
        HomeLeftShoppingAdapter adapter = new HomeLeftShoppingAdapter(leftData, mcontext);
        adapter.setItemClickListener(new HomeLeftShoppingAdapter.ShoppingItemClickListener() {
            @Override
            public void itemClickEvent(int index) {
                // The adapter was built from this same leftData list, so the clicked index maps
                // directly to its bean.
                ShoppingDataBean itemBean = leftData.get(index);
                String urlString = itemBean.appSchemeUrl;

                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1001,
                       "Side_App_"+itemBean.shoppingName ,mcontext);

                // First tries the item's app scheme URL. If starting that fails, for example
                // because no installed app handles the scheme, it falls back to opening the item's
                // web URL.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemBean.webUrl));
                    startActivity(intent);
                }
            }
        });
        drawerListView.setAdapter(adapter);

        final EditText searchEditField = (EditText)findViewById(R.id.et_app_bar_keyword);
        // The field is not used for typing here. On finger-up it drops focus and opens the search
        // history screen. Returning false lets the EditText still handle the touch itself.
        searchEditField.setOnTouchListener(new View.OnTouchListener() {
            public int touchFlag = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchFlag++;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    searchEditField.clearFocus();
                    GoogleEventUtils.addGoogleEventWithTag("10004", mcontext);
                    openSearchHistoryListView();
                }
                return false;
            }
        });

        ImageView mainImageSearchView = (ImageView)findViewById(R.id.include_tool_bar_camera);
        mainImageSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleEventUtils.addGoogleEventWithTag("10007", mcontext);
                openCameraPictureSelector();
            }
        });

        ImageView mainUserSettingView = (ImageView)findViewById(R.id.include_tool_bar_user);
        mainUserSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPersonalSettingActivity();
                GoogleEventUtils.addGoogleEventWithTag("10008", mcontext);
            }
        });

        // Asks the server for the favorites tip count so the badge reflects it right after launch.
        getTabbarImageStatus();

        // The Firebase app is initialized before initFireBase, which asks FirebaseInstanceId for
        // the token.
        FirebaseApp.initializeApp(mcontext);

        initFireBase();

        startLaunchAnimation();
    }

    /**
     * 跳转到个人设置页面
     */
    private void openPersonalSettingActivity() {
        Intent personIntent = new Intent(mcontext, PersonalActivity.class);
        startActivity(personIntent);
    }

    /**
     * 图片搜索
     */
    private void openCameraOrAlbum() {
        PictureSelector selectorHost = PictureSelector.create(MainActivity.this);
        PictureSelectionModel selector = selectorHost.openGallery(SelectMimeType.ofImage());
        selector.setImageEngine(GlideEngine.createGlideEngine());
        selector.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(ArrayList<LocalMedia> pictures) {
                Intent intent = new Intent(mcontext, ImageSearchActivity.class);
                intent.putExtra("searchImagePath", "");
                intent.putExtra("searchImageUrl", "");
                startActivity(intent);
            }
        });
    }

    // 切换fragment
    private void switchFragment(int status) {
        // Selecting the tab that is already visible does nothing. copyLinkPopEvent changes
        // lastIndex on purpose to get past this check.
        if (this.lastIndex == status) {
            return;
        }
        // Every existing fragment is hidden first, then only the target is shown or created and
        // added into main_frame_layout within the same transaction.
        FragmentTransaction transaction = this.fgManager.beginTransaction();
        if (this.favoriteFg != null) {
            transaction.hide(this.favoriteFg);
        }
        if (this.searchFg != null) {
            transaction.hide(this.searchFg);
        }
        if (this.howToUseFg != null) {
            transaction.hide(this.howToUseFg);
        }
        if (status == 0) {
            // The search tab shows SearchFragment when there is recent-search data and
            // HowToUseFragment when there is none. This is decided again on every switch to tab 0.
            if (RecentlyListUtil.judgeHaveRecentlyListData()) {
                if (this.searchFg != null) {
                    transaction.show(this.searchFg);
                } else {
                    this.searchFg = new SearchFragment();
                    transaction.add(R.id.main_frame_layout, this.searchFg);
                }
            } else {
                if (this.howToUseFg != null) {
                    transaction.show(this.howToUseFg);
                } else {
                    this.howToUseFg = new HowToUseFragment();
                    transaction.add(R.id.main_frame_layout, this.howToUseFg);
                }
            }
        } else if (status == 1) {
            if (this.favoriteFg != null) {
                transaction.show(this.favoriteFg);
            } else {
                this.favoriteFg = new FavoriteFragment();
                transaction.add(R.id.main_frame_layout, this.favoriteFg);
            }
        }
        // lastIndex is recorded before the commit. A status other than 0 or 1 hides every fragment
        // and is still recorded.
        this.lastIndex = status;
        transaction.commit();
    }

    // 打开搜索历史列表
    private void openSearchHistoryListView() {
        Intent intent = new Intent(MainActivity.this, SearchHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * 图片搜索
     */
    private void openCameraPictureSelector() {
        // Opens the gallery limited to images, with Glide loading the thumbnails. Cancelling does
        // nothing.
        PictureSelector selectorHost = PictureSelector.create(MainActivity.this);
        PictureSelectionModel selector = selectorHost.openGallery(SelectMimeType.ofImage());
        selector.setImageEngine(GlideEngine.createGlideEngine());
        selector.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onResult(ArrayList<LocalMedia> pictures) {
                // Only the first picked picture is used; its path becomes the search image path.
                LocalMedia itemData = pictures.get(0);
                GoogleEventUtils.addGoogleEventWithTag("10159", mcontext);

                String path = itemData.getPath();
                // The picked image is a local file, so only the path extra is filled and the URL
                // extra is left empty.
                Intent intent = new Intent(mcontext, ImageSearchActivity.class);
                intent.putExtra("searchImagePath", path);
                intent.putExtra("searchImageUrl", "");
                startActivity(intent);
            }
        });
    }

    // 显示圆点图片
    private void showGreenDotView() {
        // Called from network callbacks as well as from the main thread, so the view change is
        // posted to the UI thread. The flag under PriceDropedRoundDotShow records that the dot is
        // shown.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPUtils.put("PriceDropedRoundDotShow",true);
                imageBadge.setVisibility(View.VISIBLE);
            }
        });
    }

    // 隐藏圆点图片
    private void hiddenGreenDotView() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stores false under the same key showGreenDotView sets, keeping the saved flag in
                // step with the dot's visibility.
                SPUtils.put("PriceDropedRoundDotShow",false);
                imageBadge.setVisibility(View.GONE);
            }
        });
    }

    // 将 fcm token 推送到服务器
    private void pushFCMTokenToService(String token) {
        OkHttpClientUtil okHttpClientUtil = OkHttpClientUtil.getInstance();

        HashMap<String,Object> newHashMap = new HashMap<String,Object>();
        // The token is sent to Sns/saveToken under the key sender_id. The response body is read
        // and only logged; a failure is ignored.
        newHashMap.put("sender_id",token);
        okHttpClientUtil.postDataAsync("Sns/saveToken", newHashMap, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                response.body().string();
                Log.v("!", "1");
            }
            @Override
            public void failed(Call call, IOException e) {
            }
        });
    }

    // TabarBar图标圆点状态获取
    private void getTabbarImageStatus() {
        OkHttpClientUtil okHttpClientUtil = OkHttpClientUtil.getInstance();
        // Posts with no parameters. The reply's data field decides the dot: code 200 with a
        // positive number shows it, and most other replies hide it.
        okHttpClientUtil.postDataAsync("Favorite/tipCount", null, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                String responseText = response.body().string();
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(responseText,new TypeToken<BaseBean>() {
                }.getType());
                if (baseBean.code == 200 && baseBean.data != null) {
                    // Data can arrive as a String or a Double. For "3", parsing gives 3.0 > 0 and
                    // the dot is shown. For "0" or an empty string, control falls through to the
                    // hide call at the end.
                    if (baseBean.data.getClass() == String.class) {
                        String valueString = (String)baseBean.data;
                        if (StringUtils.isNotEmpty(valueString) && Double.valueOf(Double.parseDouble(valueString)) > 0) {
                            showGreenDotView();
                            return;
                        }

                    } else {
                        // A Double of 2.0 shows the dot and 0.0 hides it. Data of any other type
                        // returns without changing the dot.
                        if (baseBean.data.getClass() == Double.class) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Double newVlue = (Double)baseBean.data;
                                    if (newVlue > 0) { //圆点显示
                                        showGreenDotView();
                                    } else {
                                        hiddenGreenDotView();
                                    }
                                }
                            });
                        }
                        return;
                    }
                }
                // Reached when the code is not 200, when data is null, or when a string value is
                // not positive.
                hiddenGreenDotView();
            }

            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }

    private void startLaunchAnimation() {
        this.launchAnimation = AnimationUtils.loadAnimation(mcontext,R.anim.launch_screen);
    }

    // 初始化FireBase
    private void initFireBase() {
        // Get token
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (task.isSuccessful()) {
                    String newToken = task.getResult().getToken();

                    if (StringUtils.isNotEmpty(newToken)) {
                        //推送token到服务器
                        pushFCMTokenToService(newToken);
                    }
                    Log.v(TAG, "1");
                }
            }
        });
    }

    // 检查粘贴板中是否有符合要求的 Url
    private void checkPasteBoardHasUrl() {
        // The Handler is bound to the main looper because onResume calls this on the main thread.
        // The clipboard is read 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String passString = ClipBoardUtil.getPasteString();
                // A popup is offered only when the clipboard text is non-empty and
                // judgeShareContent accepts it. The URL and title are then taken from that same
                // text.
                if (StringUtils.isNotEmpty(passString)
                        && CommonUtil.judgeShareContent(passString)) {
                    String urlString = CommonUtil.getShareContentUrlString(passString);
                    String messageString = CommonUtil.getShareContentTitle(passString);
                    popCopyLinkView(urlString, messageString);
                }
            }
        }, 1000);
    }

    // 弹出复制链接搜索弹框
    private void popCopyLinkView(String url, String message) {
        PopupInfo popupInfo = new PopupInfo();
        // The width is the screen width minus dimen_30, and the height is capped at dimen_146. A
        // touch outside does not close it, and the popup is destroyed on dismiss.
        popupInfo.maxWidth = ScreenUtils.getScreenWidth(mcontext) - (int) mcontext.getResources().getDimension(R.dimen.dimen_30);
        popupInfo.maxHeight = (int)mcontext.getResources().getDimension(R.dimen.dimen_146);
        popupInfo.isDismissOnTouchOutside = Boolean.valueOf(false);
        popupInfo.isDestroyOnDismiss = true;

        // Passing "MainActivity" as the source lets the resulting CopyLinkUrlEvent pass the TAG
        // check in copyLinkPopEvent.
        PriceHistoryPopView newView = new PriceHistoryPopView(mcontext,
                url, mcontext.getString(R.string.check_price_history),message,"MainActivity");
        newView.popupInfo = popupInfo;
        newView.show();
    }

    /**
     * 检测版本更新
     */
    private void checkVersionUpdate() {
        // Decides only whether to call the update endpoint; versionUpdateAction then decides
        // whether to show a popup. An empty stored version always triggers the request.
        Boolean bFlag = false;
        String interfaceVersionString = (String)SPUtils.get("versionInterface","");
        if (StringUtils.isEmpty(interfaceVersionString)) {
            bFlag = true;
        }
        // When a newer version exists, a stored must-update flag, a versionTime of 0 (no popup
        // yet), or more than Version_Time_Interval seconds since versionTime triggers the request.
        if (VersionUtil.hasNewVersionInstalled()) {
            // 是否强制更新
            Boolean isMustUpdate = (Boolean)SPUtils.get("isMustUpdate",Boolean.valueOf(false));
            if (isMustUpdate) {
                bFlag = true;
            } else {
                Long spVersionTime = (Long)SPUtils.get("versionTime",new Long(0));
                if (spVersionTime.longValue() != 0) { // 弹窗过，判断弹窗时间间隔
                    Long nowTimeInt = System.currentTimeMillis() / 1000;
                    // 相差秒数
                    Long differVlue = nowTimeInt.longValue() - spVersionTime.longValue();

                    if (Integer.parseInt(differVlue.toString())
                            > VersionUtil.Version_Time_Interval) {  // 大于时间间隔，继续弹窗
                        bFlag = true;
                    }
                } else { // 从未弹过窗
                    bFlag = true;
                }
            }
        } else {
            // Without a newer version, only elapsed time counts. With versionTime still 0, the
            // difference equals the current epoch seconds, which exceeds the interval unless the
            // interval is at least that large.
            Long spVersionTime = (Long)SPUtils.get("versionTime",new Long(0));

            Long nowTimeInt = System.currentTimeMillis() / 1000;
            // 相差秒数
            Long differVlue = nowTimeInt.longValue() - spVersionTime.longValue();

            if (Integer.parseInt(differVlue.toString())
                    > VersionUtil.Version_Time_Interval) {  // 大于时间间隔，继续弹窗
                bFlag = true;
            }
        }
        if (bFlag) {
            // 请求版本更新接口
            versionUpdateAction();
        }
    }

    /**
     * 检查更新
     */
    private void versionUpdateAction() {
        OkHttpClientUtil okHttpClientUtil = OkHttpClientUtil.getInstance();
        // Posts an empty JSON body. Failures are ignored, and a non-200 code leaves the stored
        // values unchanged.
        okHttpClientUtil.postJsonAsync("Install/update", "", new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(responseText,new TypeToken<BaseBean<UpdataVersionBean>>() {
                }.getType());
                if (baseBean.getCode() == 200) {
                    String newVersion = ((UpdataVersionBean)baseBean.getData()).getVersion();
                    String title = ((UpdataVersionBean)baseBean.getData()).getTitle();
                    String content = ((UpdataVersionBean)baseBean.getData()).getContent();
                    Boolean isMust = ((UpdataVersionBean)baseBean.getData()).is_must;
                    Long nowTimeInt = System.currentTimeMillis() / 1000;

                    // 保存数据
                    SPUtils.put("isMustUpdate",isMust);
                    SPUtils.put("versionInterface",newVersion);

                    // The popup is shown only when a newer version exists. It applies the same
                    // rules as checkVersionUpdate: forced updates always show, and others show on
                    // the first time or after the interval has passed.
                    if (VersionUtil.hasNewVersionInstalled()) {
                        if (isMust) { // 强制更新，弹窗
                            VersionUpdatePopViewOpen(title,content,isMust);
                        } else {
                            Long spVersionTime = (Long)SPUtils.get("versionTime",new Long(0));
                            if (spVersionTime.longValue() != 0) { // 弹窗过，判断弹窗时间间隔
                                Long differVlue = nowTimeInt.longValue() - spVersionTime.longValue();

                                if (Integer.parseInt(differVlue.toString())
                                        > VersionUtil.Version_Time_Interval) {  // 大于时间间隔，继续弹窗
                                    VersionUpdatePopViewOpen(title,content,isMust);
                                }
                            } else { // 从未弹过窗
                                VersionUpdatePopViewOpen(title,content,isMust);
                            }
                        }
                    }
                }
            }

            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }

    /**
     * Runs from the network callback, so the view is built on the UI thread. Both variants use the
     * same popup settings: back press and outside touch do not close them, they are destroyed on
     * dismiss, and they are capped at dimen_270 by dimen_360. Only the view class differs.
     */
    private void VersionUpdatePopViewOpen(String title,String content,boolean isMust) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMust) {
                    VersionMustUpdatePopView view = new VersionMustUpdatePopView(mcontext,title,content);
                    PopupInfo popupInfo = new PopupInfo();
                    popupInfo.isDismissOnTouchOutside = popupInfo.isDismissOnBackPressed = Boolean.valueOf(false);
                    popupInfo.isDestroyOnDismiss = true;
                    popupInfo.maxWidth = (int)mcontext.getResources().getDimension(R.dimen.dimen_270);
                    popupInfo.maxHeight = (int)mcontext.getResources().getDimension(R.dimen.dimen_360);
                    view.popupInfo = popupInfo;
                    view.show();
                } else {
                    VersionNormalUpdateView view = new VersionNormalUpdateView(mcontext,title,content);
                    PopupInfo popupInfo = new PopupInfo();
                    popupInfo.isDismissOnTouchOutside = popupInfo.isDismissOnBackPressed = Boolean.valueOf(false);
                    popupInfo.isDestroyOnDismiss = true;
                    popupInfo.maxWidth = (int)mcontext.getResources().getDimension(R.dimen.dimen_270);
                    popupInfo.maxHeight = (int)mcontext.getResources().getDimension(R.dimen.dimen_360);
                    view.popupInfo = popupInfo;
                    view.show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Notification data arrives as extras on the launching intent. They are removed once
        // handled so that a later resume does not start the same search again.
        Intent newIntent = this.getIntent();
        newIntent.getExtras();
        String MessageNotificationUrl = newIntent.getStringExtra ("NotificationUrl");
        String MessageNotificationContent = newIntent.getStringExtra ("NotificationContent");

        if (StringUtils.isNotEmpty(MessageNotificationUrl)) {
            // OpenMessageSearch is set before the search view starts. copyLinkPopEvent and
            // copyLinkPopButtonClick reset it to false.
            SPUtils.put("OpenMessageSearch",true);
            new SearchManagerView(MainActivity.this,
                    MessageNotificationUrl,MessageNotificationContent,"MainActivity");
            newIntent.removeExtra("NotificationUrl");
            newIntent.removeExtra("NotificationContent");
        }

        // Runs on every resume, so a qualifying link copied while the app was in the background is
        // offered on return.
        checkPasteBoardHasUrl();
    }

    @Subscribe
    public void refreshLanguage(LanguageChangeEvent event) {
        // Restarts the activity so resources load in the new language. The recreate override above
        // removes the tab fragments first.
        ActivityCompat.recreate(this);
        this.bottomNavigationView.setSelectedItemId(R.id.item_search_page);
    }

    // The lookup answers on the network thread: the screen handles it on the main thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void copyLinkPopEvent(CopyLinkUrlEvent event) {
        // The dialog is dismissed before the source check, so it closes even for events that began
        // on another screen.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        if (!StringUtils.equals(event.fromActivity,TAG)) { // 不是本类触发的事件
            return;
        }

        SearchItemBean itemBean = event.itemBean;
        String errorMessage = event.errMsg;

        // A null bean means the lookup failed, and the error text is shown as a toast. Otherwise
        // the bean goes to the detail screen as JSON under SearchBean.
        if (itemBean == null) {
            CustomToastUtil.showToast(mcontext,errorMessage);
        } else {
            Intent intent = new Intent(mcontext, ProductDetailActivity.class);
            Gson gson = new Gson();
            String itemInfoDataString = gson.toJson(itemBean);
            intent.putExtra("SearchBean", itemInfoDataString);
            startActivity(intent);
        }

        // The clipboard is cleared so the same link is not offered again on the next resume.
        ClipBoardUtil.clearPasteBoard();
        SPUtils.put("isNeedAddToSearchHistoryList",false);
        SPUtils.put("OpenMessageSearch",false);

        // A finished lookup can add recent-search data. Forcing switchFragment to run again lets
        // tab 0 replace HowToUseFragment with SearchFragment.
        if (this.lastIndex == 0) { // 搜索页面
            this.lastIndex = 1; // 使默认值不为0，防止不会回调
            this.switchFragment(0); // 触发其切换Fragment
        }
    }

    @Override
    @Subscribe
    public void copyLinkPopButtonClick(CopyLinkButtonSelectEvent event) {

        // True means the user confirmed the lookup. The result is marked for the search history,
        // and the loading dialog stays up until CopyLinkUrlEvent dismisses it.
        if (event.status) {
            SPUtils.put("isNeedAddToSearchHistoryList", true);
            this.loadingDialog.backGround();
            this.loadingDialog.show();
        }

        // Both answers clear the clipboard and reset OpenMessageSearch, so a declined link is not
        // offered again either.
        ClipBoardUtil.clearPasteBoard();
        if (!event.status) {
            SPUtils.put("isNeedAddToSearchHistoryList", false);
        }
        SPUtils.put("OpenMessageSearch",false);
    }

    @Subscribe
    public void isReadItem(IsReadEvent event) {
        // Status true shows the favorites dot and false hides it, with the saved flag updated
        // through the same helpers.
        if (event.status) {
            this.showGreenDotView();
        } else {
            this.hiddenGreenDotView();
        }
    }

    @Subscribe
    public void loginStatusChange(LoginStatusChangeEvent event) {
        // The tip count is fetched again only when the event carries user info. An event without
        // it leaves the dot as it was.
        if (event.userInfo != null) {
            this.getTabbarImageStatus();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. Without it, EventBus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
