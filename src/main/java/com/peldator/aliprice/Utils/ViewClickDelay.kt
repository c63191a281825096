/*
 * Holds the click-throttle interval and the last click time shared by every view.
 */
package com.peldator.aliprice.utils

object ViewClickDelay {
    const val SPACE_TIME: Long = 500
    var lastClickTime: Long = 0
}
