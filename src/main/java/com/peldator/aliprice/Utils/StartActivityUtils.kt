/*
 * Opens a link outside the app through a chain of fallbacks. It first tries any activity that
 * handles the app URI, then a browser for the web URL, and finally the in-app WebViewActivity.
 * Failures at the first two steps are caught and printed, and each passes control to the next
 * step.
 */
package com.peldator.aliprice.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.peldator.aliprice.ui.WebViewActivity

/**
 * 跳转手机应用
 */
object StartActivityUtils {

    /**
     * 拉起应用，失败时跳转浏览器或WebView
     */
    @Throws(Exception::class)
    fun toOutAppWithUrl(context: Context, appUrl: String) {
        // Uses the same string as both the app URI and the fallback web URL.
        toOutAppWithUrl(context, appUrl, appUrl)
    }

    /**
     * 拉起应用，失败时跳转浏览器或WebView
     */
    fun toOutAppWithUrl(context: Context, appUrl : String, url: String) {
        try {
            // The exact Amazon home URL skips the app attempt and goes straight to the
            // browser-or-WebView path.
            if ("https://www.amazon.com/" == url) {
                val uri = Uri.parse(url)
                toWebApp(context, uri)
                return
            }
            // Throws when no activity handles the URI, which sends control to the catch block.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)))
        } catch (e: Exception) {
            e.printStackTrace()
            val uri = Uri.parse(url)
            toWebApp(context, uri)
        }
    }

    /**
     * 跳转应用，失败时跳转WebView
     */
    fun toAppWithUrl(context: Context, appUrl: String, url: String?) {
        try {
            if ("https://www.amazon.com/" == url) {
                val uri = Uri.parse(url)
                toWebApp(context, uri)
                return
            }
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)))
        } catch (e: Exception) {
            e.printStackTrace()
            // Unlike toOutAppWithUrl, this skips the browser and opens the WebView directly; a
            // null url opens nothing.
            url?.let { toWeb(context, it, null) }
        }
    }

    /**
     * 跳转手机浏览器打开 或 WebView
     */
    private fun toWebApp(context: Context, uri: Uri) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            e.printStackTrace()
            val url = uri.toString()
            toWeb(context, url, null)
        }
    }

    fun toWeb(context: Context, url: String, title: String? = null) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("url", url)
        // The title extra is added only when a title is given.
        title?.let { intent.putExtra("title", it) }
        context.startActivity(intent)
    }

}
