/*
 * Installs a click listener that runs the action only when more than 500 ms have passed since the
 * previous click on any view that uses clickDelay.
 */
@file:JvmName("ViewClickDelayKt")

package com.peldator.aliprice.utils

import android.view.View

/**
 * 防连点事件
 */
fun View.clickDelay(clickAction: () -> Unit) {
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        if (currentTime - ViewClickDelay.lastClickTime > ViewClickDelay.SPACE_TIME) {
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction()
        }
        // Runs for ignored clicks too, so taps at 1000, 1300 and 1600 ms fire only the first,
        // because each later gap is 300 ms.
        ViewClickDelay.lastClickTime = currentTime
    }
}
