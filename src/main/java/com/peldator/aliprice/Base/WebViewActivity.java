/*
 * Shows one web page in a WebView, using values from the starting Intent's extras: "webUrl" is the
 * page address and "title" is optional header text. onCreate inflates the layout and then calls
 * initSubViews, which finds the views, wires the back button, configures the WebView and starts
 * loading. The WebChromeClient's progress callbacks then drive the progress bar until the page
 * reaches 100.
 */
package com.peldator.aliprice.Base;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldator.aliprice.R;
import com.peldator.aliprice.http.Api;

import org.apache.commons.lang3.StringUtils;

public class WebViewActivity extends AppCompatActivity {

    private WebView mWebView;
    /**
     * Held as a field because the anonymous WebChromeClient reads it each time progress changes,
     * after initSubViews has returned.
     */
    private ProgressBar progressBar;
    private void initSubViews() {
        // getExtras() returns null when the Intent carried no extras, so the getString calls below
        // require the launching code to supply at least one extra.
        Bundle mExtras = getIntent().getExtras();
        String webUrl = mExtras.getString("webUrl");
        String titleStr = mExtras.getString("title");
        TextView titleTextView = findViewById(R.id.titleTextView);
        // isNotEmpty is false for both null and "", so a missing title leaves the text from the
        // layout in place.
        if (StringUtils.isNotEmpty(titleStr)) {
            titleTextView.setText(titleStr);
        }
        ImageView backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.customWebView);
        WebSettings webSettings = mWebView.getSettings();
        // This static switch applies to every WebView in the process, and turns on only when the
        // app is built with FLAG_DEBUGGABLE set.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it has expired, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportMultipleWindows(true);
        // With a wide viewport and overview mode, the page is laid out at its viewport width and
        // then zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultFontSize(12);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The address loaded is whatever Api.INSTANCE.url returns for webUrl, not webUrl as passed
        // in the extras.
        mWebView.loadUrl(Api.INSTANCE.url(webUrl));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. For example, 45 shows the bar filled to 45, and 100
                // hides it; a later load that reports below 100 shows the bar again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initSubViews runs, since findViewById needs the inflated
        // views.
        setContentView(R.layout.activity_web_view);
        initSubViews();
    }
}
