package com.peldator.aliprice.utils

import android.content.Intent

object ParseUtils {
    private val HTTP = Regex("(http[s]?)://[^\\s]*")

    /**
     * The first http(s) link in the text, or null when it holds none.
     */
    fun extractHttp(text: String): String? {
        return HTTP.find(text)?.value
    }

    /**
     * The text another app shared with this one.
     */
    fun outAppExtractHttp(intent: Intent): String {
        return intent.getStringExtra(Intent.EXTRA_TEXT) ?: ""
    }
}
