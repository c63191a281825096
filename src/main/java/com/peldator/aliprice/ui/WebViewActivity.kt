/*
 * Shows a web page in a WebView with an optional title bar and a loading progress bar. The address
 * and title come from the "url" and "title" intent extras. The address, and each link the page
 * follows later, passes through Api.url before it is loaded. initView sets up the WebView,
 * initData loads the page and fills the bar, and onClickListener wires the back button and both
 * WebView clients. The lifecycle callbacks pass pause, resume and destroy on to the same WebView.
 */
package com.peldator.aliprice.ui

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.peldator.aliprice.R
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.http.Api
import com.peldator.aliprice.utils.clickDelay

/**
 * webview 页面
 */
class WebViewActivity : BaseActivity(){
    /**
     * Settings of the page WebView, assigned in initView; reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var webSetting: WebSettings

    override fun layoutView(): Int {
        return R.layout.activity_progress_webview
    }

    override fun onViewModelData() {
    }

    override fun initView() {
        val webview = findViewById<WebView>(R.id.web_view)
        webSetting = webview.settings
        // JavaScript is on and images load automatically, while zoom is off for both gestures and
        // on-screen controls.
        webSetting.javaScriptEnabled = true
        webSetting.blockNetworkImage = false
        webSetting.loadsImagesAutomatically = true
        webSetting.defaultTextEncodingName = "utf-8" //设置文本编码
        webSetting.builtInZoomControls = false
        webSetting.setSupportZoom(false)
        webSetting.displayZoomControls = false
    }

    override fun initData() {
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        val webview = findViewById<WebView>(R.id.web_view)
        webview.loadUrl(url?.let(Api::url))
        // An absent or empty title hides the whole toolbar; otherwise the toolbar is shown with
        // the title as its text.
        if (title.isNullOrEmpty()) findViewById<View>(R.id.web_view_tool_bar).visibility = View.GONE
        else {
            findViewById<View>(R.id.web_view_tool_bar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.include_tool_bar_tv_text_title).text = title
        }
    }

    override fun onClickListener() {
        findViewById<ImageView>(R.id.include_tool_bar_iv_left_finish).clickDelay {
            AppManageHelper.finishActivity(this@WebViewActivity)
        }
        val webview = findViewById<WebView>(R.id.web_view)
        webview.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from opening s itself; the address instead goes
            // through Api.url and loads in this same view, so followed links stay in this WebView.
            override fun shouldOverrideUrlLoading(webView: WebView, s: String): Boolean {
                findViewById<WebView>(R.id.web_view).loadUrl(Api.url(s))
                return true
            }
        }

        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                // Progress runs from 0 to 100: at 40 the bar shows and reads 40, and at 100 it is
                // hidden.
                if (newProgress < 100) {
                    findViewById<ProgressBar>(R.id.web_view_progress_bar).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.web_view_progress_bar).progress = newProgress
                } else {
                    findViewById<ProgressBar>(R.id.web_view_progress_bar).visibility = View.GONE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.web_view).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.web_view).onPause()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AppManageHelper.finishActivity(this@WebViewActivity)
    }

    override fun onDestroy() {
        findViewById<WebView>(R.id.web_view)?.run {
            this.destroy()
        }
        super.onDestroy()
    }
}
