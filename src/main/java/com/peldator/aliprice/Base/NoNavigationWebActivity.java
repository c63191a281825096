/*
 * Shows one web page with only a back button, which finishes the activity. onCreate sets the
 * layout, then initSubViews reads the webUrl extra and configures the WebView. It loads the
 * address returned by Api.INSTANCE.url and ties a progress bar to the loading progress.
 */
package com.peldator.aliprice.Base;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.peldator.aliprice.R;
import com.peldator.aliprice.http.Api;

public class NoNavigationWebActivity extends AppCompatActivity {
    private WebView mWebView;
    private ProgressBar progressBar;

    private void initSubViews() {
        Intent intent = getIntent();
        // The intent must carry extras with a webUrl string; with no extras getExtras returns null
        // and the next line throws.
        Bundle bundle = intent.getExtras();
        String url = bundle.getString("webUrl");
        ImageView backButton = findViewById(R.id.backImageView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mWebView = findViewById(R.id.customWebView);
        WebSettings webSettings = mWebView.getSettings();
        // Remote debugging follows the app's debuggable flag, so only debuggable builds expose the
        // page to developer tools.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setDomStorageEnabled(true);
        // Cached copies are used even when expired; the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultFontSize(12);
        progressBar = findViewById(R.id.progressBar);
        mWebView.loadUrl(Api.INSTANCE.url(url));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value below 100 shows the bar again, so a later navigation in the same view
                // brings it back.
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
        setContentView(R.layout.activity_no_navigation_web);
        // Must follow setContentView, since initSubViews looks up views in this layout.
        initSubViews();

    }
}
