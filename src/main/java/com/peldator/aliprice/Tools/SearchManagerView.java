/*
 * Resolves a pasted or shared product link into product data in the background and reports the
 * outcome over EventBus. The constructor that takes a URL stores it with an optional description
 * and a caller tag, then loads it in an off-screen WebView whose client watches each navigation:
 * URLs already known to the recent-search store are answered locally, and the others are collected
 * into urlArrays. When a page finishes while isOnlineLoad is set, the collected URLs go to the
 * Item/search endpoint. The reply updates the currency preferences, the search history and the
 * recent list before a CopyLinkUrlEvent or a ShareFromOtherApp event is posted. Shared-preference
 * flags choose the event type, history saving and notice mode, and a successful reply resets them.
 */
package com.peldator.aliprice.Tools;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.SearchHistoryBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Config.LanguageEnum;
import com.peldator.aliprice.Config.ShoppingDataManager;
import com.peldator.aliprice.Events.CopyLinkUrlEvent;
import com.peldator.aliprice.Events.ShareFromOtherApp;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.ClipBoardUtil;
import com.peldator.aliprice.Utils.CommonUtil;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.RecentlyListUtil;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.Utils.SearchHistoryUtil;


import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

import org.greenrobot.eventbus.EventBus;
import com.google.gson.reflect.TypeToken;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Draws nothing of its own, because onDraw only defers to View; the work is done by the WebView
 * and its callbacks.
 */
public class SearchManagerView extends View {


    /**
     * Set only by the four-argument constructor; the attribute-set constructors leave it, the
     * WebView and every other field null.
     */
    private Context mcontext;
    private WebView mWebView;
    /**
     * Passed unchanged into every CopyLinkUrlEvent, so receivers can tell which screen started the
     * lookup.
     */
    private String fromActivity;
    private String originalUrl;
    /**
     * Optional product title; when non-empty it is sent as an_t and copied into shareContent, and
     * navigations are answered from the recent store only while it is empty.
     */
    private String desc;
    /**
     * Holds every intercepted or finished URL except the login page, in visit order; the whole
     * list, not a single URL, is sent as the search keyword, and it grows for the lifetime of the
     * view.
     */
    private ArrayList<String> urlArrays=new ArrayList<String>();
    //标记是不是在线加载网页
    private boolean isOnlineLoad=false;
    /**
     * The inflation constructors skip initWebView, so an instance built this way loads nothing.
     */
    public SearchManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchManagerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The lookup starts at once inside initWebView, so desc and fromActivity must be assigned
     * before that call, as they are here.
     */
    public SearchManagerView(Context context, String originalUrl, String desc, String activity) {
        super(context);
        mcontext=context;
        this.originalUrl=originalUrl;
        this.desc=desc;
        this.fromActivity=activity;
        initWebView();
    }

    //清除数据
    private void clearData() {

        //延迟清空粘贴板
        new Handler().postDelayed(new Runnable() {
            // Runs one second later on the Looper of the thread that called clearData, and turns
            // off the two flags that searchDetailDataByKeyWords reads for history saving and the
            // is_notice field.
            @Override
            public void run() {
                //清空粘贴板
                ClipBoardUtil.clearPasteBoard();
                //不需要添加历史记录
                SPUtils.put("isNeedAddToSearchHistoryList", false);
                //禁掉消息中心打开查询,
                SPUtils.put("OpenMessageSearch", false);
            }
        }, 1000);

    }

    /**
     * Sets isOnlineLoad first, so the first onPageFinished starts a server search unless a
     * navigation is answered from the recent-search store and clears the flag.
     */
    private void initWebView() {
        isOnlineLoad=true;
        mWebView = new WebView(mcontext);
        WebSettings settings = mWebView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        // Uses any cached copy, even a stale one, and goes to the network only when no cached copy
        // exists.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setSupportMultipleWindows(true);
        //自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultFontSize(12);

        //加载网址
        mWebView.loadUrl(originalUrl);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the request and returning true cancels it;
                // only the first branch below returns false.
                String wangwangUrl = request.getUrl().toString();
                String jumpUrl = CommonUtil.get1688URL(wangwangUrl);
                boolean isSearchUrl = CommonUtil.judgeSearchByUrl(wangwangUrl);
                //1688链接或搜索链接交给WebView继续加载
                if (StringUtils.isNotEmpty(jumpUrl) || isSearchUrl){
                    return false;
                }

                // The login page URL is kept out of urlArrays, so it is never sent as a search
                // keyword.
                if (!StringUtils.contains(wangwangUrl, "https://login.aliexpress.com")) {
                    urlArrays.add(wangwangUrl);
                }

                //需要获取的站点URL,进行查询
                if (StringUtils.contains(wangwangUrl, "lazada") || StringUtils.contains(wangwangUrl, "1688.com") || StringUtils
                        .contains(wangwangUrl, "aliexpress")) {
                    // For the three host substrings above, urlArrays is empty here only when the
                    // login page was the first URL, and that navigation is cancelled with no
                    // lookup.
                    if (urlArrays.size()<=0){
                        return true;
                    }
                    // A stored item for this URL finishes the lookup without a network call: the
                    // event is posted, the recent entry is refreshed and the clipboard cleanup is
                    // scheduled.
                    SearchItemBean searchItemBean = ShoppingDataManager.getRecentlySearchModelByUrl(wangwangUrl);
                    if (StringUtils.isEmpty(desc) && searchItemBean != null) {
                        desc = "";
                        //发送复制链接事件
                        EventBus.getDefault().post(new CopyLinkUrlEvent(searchItemBean, "", fromActivity));
                        //添加到最近搜索数据
                        RecentlyListUtil.saveOrUpdateData(searchItemBean);
                        //清空粘贴板
                        clearData();
                        // Cleared so that the next onPageFinished does not also start a server
                        // search for this lookup.
                        isOnlineLoad=false;
                        return true;
                    }
                } else {
                    //其他站点
                    SearchItemBean recentlySearchModelByUrl = ShoppingDataManager.getRecentlySearchModelByUrl(wangwangUrl);
                    // Applies the same local shortcut to every other host, with the same condition
                    // that desc is empty; the steps run in a different order but the outcome is
                    // the same.
                    if (recentlySearchModelByUrl != null && !StringUtils.isNotEmpty(desc)) {
                        isOnlineLoad=false;
                        //发送复制链接事件
                        EventBus.getDefault().post(new CopyLinkUrlEvent(recentlySearchModelByUrl, "", fromActivity));
                        desc = "";
                        //添加到最近搜索数据
                        RecentlyListUtil.saveOrUpdateData(recentlySearchModelByUrl);
                        //清空粘贴板
                        clearData();
                        return true;
                    }
                }

                //标记为在线加载
                isOnlineLoad=true;
                // With no local match the navigation is cancelled and the flag is set, so the next
                // onPageFinished sends urlArrays, now including this URL, to the server.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Searches at most once for each time the flag is set: the finished page's URL is
                // appended, the search is sent, and the flag is cleared so that later page loads
                // are ignored.
                if (isOnlineLoad){
                    if (!StringUtils.contains(url, "https://login.aliexpress.com")) {
                        urlArrays.add(url);
                    }
                    if (urlArrays.size()>0){
                        searchDetailDataByKeyWords(urlArrays);
                    }
                    isOnlineLoad=false;
                }
            }
        });
    }


    //根据链接地址和商品标题搜索详细商品数据
    private void searchDetailDataByKeyWords(Object keyword) {
        // keyword is the whole urlArrays list, put into the map as it is; how it is encoded in the
        // request body is left to OkHttpClientUtil.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("keyword", keyword);
        // The flags are copied into finals here, so the callbacks use the values in force when the
        // request was sent, even if clearData changes the stored ones in the meantime.
        final boolean isFromShare = (boolean) SPUtils.get("isShareFromOtherApps", false);
        final boolean isNeedToAddHistoryList = (boolean) SPUtils.get("isNeedAddToSearchHistoryList", true);
        // is_notice is 1 when the OpenMessageSearch flag is on and 0 otherwise.
        maps.put("is_notice", (boolean) SPUtils.get("OpenMessageSearch", false) ? 1 : 0);
        if (StringUtils.isNotEmpty(desc)) {
            maps.put("an_t", desc);
        }


        OkHttpClientUtil.getInstance().postDataAsync("Item/search", maps, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                //截取所有数据,自定义数据解析
                String s = response.body().string();
                // The explicit TypeToken makes Gson build data as a SearchItemBean rather than a
                // generic map.
                BaseBean<SearchItemBean> baseBean = (BaseBean<SearchItemBean>) new Gson()
                        .fromJson(s, new TypeToken<BaseBean<SearchItemBean>>() {
                            }.getType());

                // Only code 200 with data yields a product; 200 without data and codes 2001 or
                // 2002 report the record_moment text, and any other code reports the server's
                // errMsg.
                switch (baseBean.code) {
                    case 200:
                        final SearchItemBean data = baseBean.data;
                        // localUpdateTime is stored in whole seconds, so 12_345 ms from
                        // currentTimeMillis becomes 12.
                        if (data != null) {
                            //更新产品描述
                            if (StringUtils.isNotEmpty(desc)) {
                                data.shareContent = desc;
                            }
                            //更新产品时间
                            data.localUpdateTime = System.currentTimeMillis() / 1000;
                            //根据返回的币种修改设置的币种
                            String currencies = data.currencies.code;
                            // The returned currency code replaces the user's currency setting and
                            // marks it as set manually; displayCurrency changes only when
                            // LanguageEnum maps the code to a non-empty label.
                            if (StringUtils.isNotEmpty(currencies)) {
                                SPUtils.put("CurrencyUnit", currencies);
                                SPUtils.put("isManuallySettingCurrency", true);
                                //显示货币
                                String unit = LanguageEnum.getDisPlayLanguageByUnit(currencies);
                                if (StringUtils.isNotEmpty(unit)) {
                                    SPUtils.put("displayCurrency", unit);
                                }
                            }
                            // The history entry keeps originalUrl and desc rather than the
                            // redirect URLs, together with the product's picture, sku_id and adid.
                            if (isNeedToAddHistoryList) {
                                //添加到搜索历史中间数据表
                                SearchHistoryBean searchHistoryBean = new SearchHistoryBean(desc, originalUrl, data
                                        .picture, data.sku_id
                                        , data.adid);
                                SearchHistoryUtil.saveOrUpdateHistory(searchHistoryBean);
                            }

                            // The share flag decides which event type receives the product, so
                            // only one of the two subscribers is notified.
                            if (isFromShare) {
                                EventBus.getDefault().post(new ShareFromOtherApp(data, ""));
                            } else {
                                EventBus.getDefault().post(new CopyLinkUrlEvent(data, "", fromActivity));
                            }

                            //添加到最近搜索数据
                            RecentlyListUtil.saveOrUpdateData(data);
                        } else {
                            // 200 without data is handled like codes 2001 and 2002: history gets
                            // an entry with an empty picture and empty ids, and the event carries
                            // no product.
                            if (isNeedToAddHistoryList) {
                                //保存搜索历史
                                SearchHistoryUtil.saveOrUpdateHistory(new SearchHistoryBean(desc, originalUrl, "", "",
                                        ""));
                            }

                            if (isFromShare) {
                                EventBus.getDefault().post(new ShareFromOtherApp(null, mcontext.getString(R.string
                                        .record_moment)));
                            } else {
                                EventBus.getDefault().post(new CopyLinkUrlEvent(null, mcontext.getString(R.string
                                        .record_moment), fromActivity));
                            }
                        }

                        break;
                    case 2001:
                    case 2002:
                        if (isNeedToAddHistoryList) {
                            //保存搜索历史
                            SearchHistoryUtil.saveOrUpdateHistory(new SearchHistoryBean(desc, originalUrl, "", "",
                                    ""));
                        }

                        if (isFromShare) {
                            EventBus.getDefault().post(new ShareFromOtherApp(null, mcontext.getString(R.string.record_moment)));
                        } else {
                            EventBus.getDefault().post(new CopyLinkUrlEvent(null, mcontext.getString(R.string
                                    .record_moment), fromActivity));
                        }
                        break;
                    // Any other code passes the server's errMsg through as the event message.
                    default:
                        if (isNeedToAddHistoryList) {
                            //保存搜索历史
                            SearchHistoryUtil.saveOrUpdateHistory(new SearchHistoryBean(desc, originalUrl, "", "",
                                    ""));
                        }

                        if (isFromShare) {
                            EventBus.getDefault().post(new ShareFromOtherApp(null, baseBean.errMsg));
                        } else {
                            EventBus.getDefault().post(new CopyLinkUrlEvent(null, baseBean.errMsg, fromActivity));
                        }
                        break;
                }

                // Only this success path resets the three flags, so a failed request leaves them
                // as they were for the next lookup.
                SPUtils.put("isNeedAddToSearchHistoryList", false);
                SPUtils.put("OpenMessageSearch", false);
                SPUtils.put("isShareFromOtherApps", false);
            }

            // On a transport failure the history entry is still saved, and the exception message
            // becomes the event message.
            @Override
            public void failed(Call call, IOException e) {
                //保存搜索历史
                if (isNeedToAddHistoryList) {
                    SearchHistoryUtil.saveOrUpdateHistory(new SearchHistoryBean(desc, originalUrl, "", "", ""));
                }

                if (isFromShare) {
                    EventBus.getDefault().post(new ShareFromOtherApp(null, e.getMessage()));
                } else {
                    EventBus.getDefault().post(new CopyLinkUrlEvent(null, e.getMessage(), fromActivity));
                }
            }
        });
    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


}
