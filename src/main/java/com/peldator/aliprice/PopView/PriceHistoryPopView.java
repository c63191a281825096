/*
 * Centred confirm dialog that shows a title and a copied link; No records that the user declined
 * and Yes hands the link, desc and fromActivity to a new SearchManagerView. The class also holds a
 * WebView-driven lookup: initWebView loads originalUrl and intercepts each navigation, either
 * reusing a cached SearchItemBean for that URL or marking the load as online. When an online page
 * finishes, searchDetailDataByKeyWords posts the collected URLs to Item/search. Every outcome,
 * cached, found, empty, server error or network failure, reaches listeners as a CopyLinkUrlEvent
 * on EventBus, and the OpenMessageSearch and isNeedAddToSearchHistoryList preferences decide the
 * notice flag and history saving.
 */
package com.peldator.aliprice.PopView;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.SearchHistoryBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Config.LanguageEnum;
import com.peldator.aliprice.Config.ShoppingDataManager;
import com.peldator.aliprice.Events.CopyLinkButtonSelectEvent;
import com.peldator.aliprice.Events.CopyLinkUrlEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Tools.SearchManagerView;
import com.peldator.aliprice.Utils.ClipBoardUtil;
import com.peldator.aliprice.Utils.CommonUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.RecentlyListUtil;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.Utils.SearchHistoryUtil;
import com.lxj.xpopup.core.CenterPopupView;


import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.Gson;
import org.apache.commons.lang3.StringUtils;

import org.greenrobot.eventbus.EventBus;
import com.google.gson.reflect.TypeToken;
import okhttp3.Call;
import okhttp3.Response;

public class PriceHistoryPopView extends CenterPopupView {

    private Context mcontext;
    private String originalUrl;
    /**
     * Optional share text; an empty value allows cached-model reuse during interception, and a
     * non-empty value is sent as an_t and copied into the result's shareContent.
     */
    private String desc;
    private String title;
    private String fromActivity;
    private WebView mWebView;
    /**
     * Grows with each intercepted URL that the CommonUtil checks do not pass through and with each
     * page finished while online; it is only added to here, so every search sends all URLs
     * gathered so far.
     */
    private ArrayList<String> urlArrays = new ArrayList<>();
    /**
     * Set by shouldOverrideUrlLoading and read by onPageFinished to decide whether a finished page
     * should start a server search.
     */
    private boolean isOnlineLoad = false;

    public PriceHistoryPopView(Context context, String url, String title,String desc,String fromActivity){
        super(context);
        mcontext = context;
        originalUrl = url;
        this.title = title;
        this.desc =desc;
        this.fromActivity = fromActivity;
    }

    private void initWebView(){
        // Reset before a new WebView is built, so a search can only start after this WebView's own
        // interception flags an online load.
        isOnlineLoad = false;
        mWebView = new WebView(mcontext);
        WebSettings setting = mWebView.getSettings();
        // Remote WebView debugging is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((mcontext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(false);
        setting.setAllowFileAccess(false);
        setting.setAllowContentAccess(true);
        setting.setDomStorageEnabled(true); //允许DOM存储,Local Storage 等
        // Uses cached resources when present, even if stale, and goes to the network otherwise.
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        setting.setSupportMultipleWindows(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDefaultFontSize(12);
        mWebView.loadUrl(originalUrl);
        mWebView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only pages that finish after an online flag start a search; the finished URL is
                // appended and the whole list is sent as the keyword.
                if(isOnlineLoad){
                    urlArrays.add(url);
                    searchDetailDataByKeyWords(urlArrays);
                }
            }
            //shouldOverrideUrlLoading 的返回值如果是true就会拦截掉. 返回值如果为false就忽略
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String tmpUrl = request.getUrl().toString();
                String requestUrl = CommonUtil.get1688URL(tmpUrl);
                boolean r = CommonUtil.judgeSearchByUrl(tmpUrl);
                // URLs accepted by either CommonUtil check load normally in the WebView, are not
                // recorded and leave isOnlineLoad unchanged.
                if(StringUtils.isNotEmpty(requestUrl)||r){
                        return false;
                }else {
                    urlArrays.add(tmpUrl);
                    // For URLs containing one of the three marketplace substrings, a cached model
                    // can satisfy the request without any network search.
                    if(StringUtils.contains(tmpUrl,"lazada") || StringUtils.contains(tmpUrl,"1688.com") || StringUtils.contains(tmpUrl,"aliexpress") ){
                        if(urlArrays.size()<=0){
                             return true;
                        }else{
                            // A cached model for this URL is reused only while desc passes StringUtils.isEmpty.
                            // desc is then cleared, so later URLs take the online path.
                            SearchItemBean localDataModel = ShoppingDataManager.getRecentlySearchModelByUrl(tmpUrl);
                            if (StringUtils.isEmpty(desc)&&localDataModel!=null) {
                                desc = "";
                                EventBus.getDefault().post(new CopyLinkUrlEvent(localDataModel,"",fromActivity));
                                RecentlyListUtil.saveOrUpdateData(localDataModel);
                                ClipBoardUtil.clearPasteBoard();
                                isOnlineLoad = false;
                                return true;
                            }
                        }
                    }else {
                        // Other hosts follow the same cache reuse; the negated isNotEmpty check is
                        // equivalent to desc being empty.
                        SearchItemBean localDataModel = ShoppingDataManager.getRecentlySearchModelByUrl(tmpUrl);
                        if (localDataModel!=null&&!StringUtils.isNotEmpty(desc)) {
                            // Clearing the flag before returning keeps a later onPageFinished from
                            // also starting a server search for this link.
                            isOnlineLoad = false;
                            EventBus.getDefault().post(new CopyLinkUrlEvent(localDataModel,"",fromActivity));
                            desc = "";
                            RecentlyListUtil.saveOrUpdateData(localDataModel);
                            ClipBoardUtil.clearPasteBoard();
                            return true;
                        }
                    }
                }
                // Reached when no cached model was used: the navigation is cancelled, but the flag
                // makes the next finished page trigger searchDetailDataByKeyWords.
                isOnlineLoad = true;
                return true;
            }
        });
    }
    /**
     * Builds the request body: keyword is the URL list, is_notice is 1 or 0 from the
     * OpenMessageSearch preference, and an_t is added only when desc is non-empty.
     */
    private void searchDetailDataByKeyWords(Object obj){
        HashMap<String, Object> hmap = new HashMap<>();
        hmap.put("keyword", obj);
        boolean isNeedNotice = (boolean) SPUtils.get("OpenMessageSearch", false);
        int isNotice = isNeedNotice ? 1 : 0;
        hmap.put("is_notice", isNotice);
        if(StringUtils.isNotEmpty(desc)){
            hmap.put("an_t", desc);
        }
        OkHttpClientUtil.getInstance().postDataAsync("Item/search", hmap, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                //获得返回数据
                String resultData = response.body().string();
                Gson parser = new Gson();
                // The reply is parsed as a BaseBean wrapping a SearchItemBean; only code 200
                // carries usable item data.
                BaseBean baseBean = (BaseBean) parser.fromJson(resultData, new TypeToken<BaseBean<SearchItemBean>>() {}.getType());
                int code = baseBean.code;
                if (code == 200) {
                    SearchItemBean dataModel = (SearchItemBean) baseBean.data;
                    if(dataModel!=null){
                        if (StringUtils.isNotEmpty(desc)){
                            dataModel.shareContent = desc;
                        }
                        // Stored in seconds: 12345678 ms becomes 12345.
                        dataModel.localUpdateTime = System.currentTimeMillis()/1000;
                        // The returned currency code becomes the saved currency, is marked as set
                        // manually, and updates displayCurrency only when LanguageEnum maps it to
                        // a non-empty display value.
                        String code1 = dataModel.currencies.code;
                        if(StringUtils.isNotEmpty(code1)){
                            SPUtils.put("CurrencyUnit", code1);
                            SPUtils.put("isManuallySettingCurrency",true);
                            String disPlayLanguageByUnit = LanguageEnum.getDisPlayLanguageByUnit(code1);
                            if(StringUtils.isNotEmpty(disPlayLanguageByUnit)){
                                SPUtils.put("displayCurrency", disPlayLanguageByUnit);
                            }
                        }
                        // History saving defaults to true when the preference is absent; only this
                        // branch stores the picture, sku_id and adid, while the others store empty
                        // strings.
                        boolean isNeedAddToSearchHistoryList = (boolean) SPUtils.get("isNeedAddToSearchHistoryList", true);
                        if(isNeedAddToSearchHistoryList){
                            SearchHistoryBean searchHistoryBean = new SearchHistoryBean(desc,
                                    originalUrl, dataModel.picture, dataModel.sku_id, dataModel.adid);
                            SearchHistoryUtil.saveOrUpdateHistory(searchHistoryBean);
                        }
                        EventBus.getDefault().post(new CopyLinkUrlEvent(dataModel,"",fromActivity));
                        RecentlyListUtil.saveOrUpdateData(dataModel);
                    }else {
                        boolean isNeedAddToSearchHistoryList = (boolean) SPUtils.get("isNeedAddToSearchHistoryList", true);
                        if(isNeedAddToSearchHistoryList){
                            SearchHistoryBean searchHistoryBean = new SearchHistoryBean(desc,
                                    originalUrl, "", "", "");
                            SearchHistoryUtil.saveOrUpdateHistory(searchHistoryBean);
                        }
                        // A 200 reply without data is reported as a null model with the
                        // record_moment text.
                        EventBus.getDefault().post(new CopyLinkUrlEvent(null,mcontext.getString(R.string.record_moment),fromActivity));
                    }
                }else if(code == 2001||code == 2002){
                    boolean isNeedAddToSearchHistoryList = (boolean) SPUtils.get("isNeedAddToSearchHistoryList", true);
                    if(isNeedAddToSearchHistoryList){
                        SearchHistoryBean searchHistoryBean = new SearchHistoryBean(desc,
                                originalUrl, "", "", "");
                        SearchHistoryUtil.saveOrUpdateHistory(searchHistoryBean);
                    }
                    EventBus.getDefault().post(new CopyLinkUrlEvent(null,mcontext.getString(R.string.record_moment),fromActivity));
                }else {
                    boolean isNeedAddToSearchHistoryList = (boolean) SPUtils.get("isNeedAddToSearchHistoryList", true);
                    if(isNeedAddToSearchHistoryList){
                        SearchHistoryBean searchHistoryBean = new SearchHistoryBean(desc,
                                originalUrl, "", "", "");
                        SearchHistoryUtil.saveOrUpdateHistory(searchHistoryBean);
                    }
                    // Any other code passes the server's errMsg to listeners.
                    EventBus.getDefault().post(new CopyLinkUrlEvent(null,baseBean.errMsg,fromActivity));
                }
                // After any parsed reply the clipboard is cleared and both preferences are reset
                // to false, so the next search neither saves history nor asks for notice unless
                // they are set again.
                ClipBoardUtil.clearPasteBoard();
                SPUtils.put("isNeedAddToSearchHistoryList", false);
                SPUtils.put("OpenMessageSearch", false);
            }
            @Override
            public void failed(Call call,IOException e) {
                boolean isNeedAddToSearchHistoryList = (boolean) SPUtils.get("isNeedAddToSearchHistoryList", true);
                if(isNeedAddToSearchHistoryList){
                    SearchHistoryBean searchHistoryBean = new SearchHistoryBean(desc,
                            originalUrl, "", "", "");
                    SearchHistoryUtil.saveOrUpdateHistory(searchHistoryBean);
                }
                EventBus.getDefault().post(new CopyLinkUrlEvent(null,e.getMessage(),fromActivity));
            }
        });
    }
    @Override
    public int getImplLayoutId() {
        return R.layout.popview_price_history;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(title);
        TextView contentTextView = findViewById(R.id.contentTextView);
        contentTextView.setText(originalUrl);
        Button noButton = findViewById(R.id.noButton);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GoogleEventUtils.addGoogleEventWithTag("10005",mcontext);
                // Declining also turns off history saving, so a later search started by other code
                // skips the history entry.
                SPUtils.put("isNeedAddToSearchHistoryList",false);
                EventBus.getDefault().post(new CopyLinkButtonSelectEvent(false));
            }
        });
        Button yesButton = findViewById(R.id.yesButton);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleEventUtils.addGoogleEventWithTag("10006",mcontext);
                // Yes clears the notice preference, tells listeners the link was accepted, then
                // creates the SearchManagerView before dismissing; the new instance is not kept in
                // a field.
                SPUtils.put("OpenMessageSearch", false);
                EventBus.getDefault().post(new CopyLinkButtonSelectEvent(true));
                new SearchManagerView(mcontext,originalUrl, desc,fromActivity);
                dismiss();
            }
        });

    }
}
