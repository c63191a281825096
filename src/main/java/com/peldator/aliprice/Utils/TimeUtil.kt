/*
 * Formats the current time or an epoch-millisecond timestamp as month-day strings, optionally with
 * 24-hour time, in the device's default time zone.
 */
package com.peldator.aliprice.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {

    /**
     * 月-日
     */
    @SuppressLint("SimpleDateFormat")
    fun formatMMdd(): String {
        // Only this formatter fixes the locale; the other two use the default locale.
        return SimpleDateFormat("MM-dd", Locale.CHINA)
            .format(Date())
    }

    @SuppressLint("SimpleDateFormat")
    fun stampToDate(timeMillis: Long): String {
        return SimpleDateFormat("MM-dd")
            .format(Date(timeMillis))
    }

    @SuppressLint("SimpleDateFormat")
    fun stampToDateHHmm(timeMillis: Long): String {
        return SimpleDateFormat("MM-dd HH:mm")
            .format(Date(timeMillis))
    }

}
