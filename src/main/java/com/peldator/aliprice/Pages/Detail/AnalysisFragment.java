/*
 * Shows an item's analysis page in a WebView. onCreateView inflates the layout and calls
 * initSubViews, which parses the item from the "SearchBean" argument, configures the WebView,
 * wires the refresh button and starts getAnalysisData. That request posts adid and sku_id
 * asynchronously. On code 200 the returned data is loaded as a URL; on any other code or a network
 * failure the empty view replaces the WebView. The isRefresh flag and the lazily built
 * loadingDialog are shared between the button and the callbacks.
 */
package com.peldator.aliprice.Pages.Detail;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.http.Api;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * 分析
 */
public class AnalysisFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; it must be set before initSubViews looks up child views.
     */
    private View contentView;
    private Context mcontext;

    private SearchItemBean itemBean;
    private WebView mWebView;
    private View emptyView;

    /**
     * False for the first load; the first refresh click sets it true and nothing resets it, so
     * every later response also dismisses the dialog.
     */
    private boolean isRefresh = false;
    private LoadingDialog loadingDialog;

    /**
     * itemBean must already be parsed from the arguments; its adid and sku_id form the request
     * body.
     */
    private void getAnalysisData() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("adid", itemBean.adid);
        map.put("sku_id", itemBean.sku_id);
        OkHttpClientUtil.getInstance().postDataAsync("Shop/analysis", map, new OkHttpClientUtil.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws Exception {
                // Runs before the body is parsed, so both success and error codes close the
                // dialog.
                if (isRefresh && loadingDialog != null) loadingDialog.dismiss();
                // OkHttp's string() consumes the body, so it is read exactly once here.
                String result = response.body().string();
                Gson gson = new Gson();
                final BaseBean baseBean = gson.fromJson(result, new TypeToken<BaseBean>() {
                }.getType());
                // Only code 200 counts as success; any other code shows errMsg as a toast and
                // shows the empty view.
                if (baseBean.code == 200) {
                    // View changes go through the UI thread, since Android views may only be
                    // touched there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // data is cast to String and passed through Api.INSTANCE.url before
                            // loading.
                            String url = (String) baseBean.data;
                            emptyView.setVisibility(View.GONE);
                            mWebView.setVisibility(View.VISIBLE);
                            mWebView.loadUrl(Api.INSTANCE.url(url));
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomToastUtil.showToast(mcontext, baseBean.errMsg);
                            emptyView.setVisibility(View.VISIBLE);
                            mWebView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                if (isRefresh && loadingDialog != null) loadingDialog.dismiss();
                // Posting to a view also lands on the UI thread, like runOnUiThread above.
                emptyView.post(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setVisibility(View.VISIBLE);
                        mWebView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private void initSubViews() {
        // Arguments must be present; "SearchBean" holds the item as JSON, and an empty string
        // leaves itemBean unset.
        String paramSearchItemBeanStr = getArguments().getString("SearchBean");
        if (StringUtils.isNotEmpty(paramSearchItemBeanStr)) {
            Gson gson = new Gson();
            itemBean = gson.fromJson(paramSearchItemBeanStr, new TypeToken<SearchItemBean>() {
            }.getType());
        }

        //WebView的设置信息
        mWebView = contentView.findViewById(R.id.analysisWebView);
        WebSettings webSettings = mWebView.getSettings();
        // Remote WebView debugging is on only in debuggable builds: FLAG_DEBUGGABLE masked from
        // the flags gives nonzero there.
        WebView.setWebContentsDebuggingEnabled((mcontext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false); //设置js可以直接打开窗口，如window.open()。默认为false
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        // Cached pages are used even when expired, and the network only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultFontSize(12);

        emptyView = contentView.findViewById(R.id.emptyView);
        Button refreshButton = contentView.findViewById(R.id.emptyRefreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRefresh = true;
                // The dialog is built once and reused on later clicks.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(mcontext);
                    loadingDialog.backGround();
                }
                loadingDialog.show();
                getAnalysisData();
            }
        });

        // Initial load runs with isRefresh false, so no loading dialog is shown or dismissed.
        getAnalysisData();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies empty extras instead of the Fragment default.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_analysis, container, false);
        // The hosting activity serves as context for the settings, toasts and dialog, so it is
        // captured before initSubViews runs.
        mcontext = getActivity();
        initSubViews();
        return contentView;
    }
}
