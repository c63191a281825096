/*
 * Shows a dismissable popup under an anchor view and chooses how to place it by Android API level.
 */
package com.peldator.aliprice.view

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

import com.peldator.aliprice.utils.ScreenUtil

class ImageSelectPopup : PopupWindow {

    constructor(contentView: View, width: Int, height: Int, focusable: Boolean)
            : super(contentView, width, height, focusable) {
        // A non-null background together with outside-touchable lets a tap outside the popup close
        // it.
        setBackgroundDrawable(BitmapDrawable())
        setOutsideTouchable(true)
        setFocusable(true)
    }

    fun showAsDropDown(anchor: View, mActivity: Activity) {
        if (Build.VERSION.SDK_INT >= 25) {
            // Limit the popup to the space between the anchor and the screen bottom
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            // The height is the room below the anchor's visible bottom edge: if the display height
            // is 1920 and the anchor bottom is 400, the popup gets 1520.
            val h = ScreenUtil.disPlayHeight(mActivity) - rect.bottom
            height = h
            super.showAsDropDown(anchor)
        } else if (Build.VERSION.SDK_INT == 24) {
            // Position manually below the anchor on API 24
            val rect = IntArray(2)
            anchor.getLocationInWindow(rect)
            // Puts the popup's top at the anchor's window y plus its height, flush left against
            // the decor view.
            showAtLocation(
                    mActivity.window.decorView,
                    Gravity.NO_GRAVITY, 0, rect.get(1) + anchor.height)
            update()
        } else {
            showAsDropDown(anchor)
        }
    }
}
