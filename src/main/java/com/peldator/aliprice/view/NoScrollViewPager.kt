/*
 * Wraps ViewPager so that swiping between pages is off until setScroll(true). Touch interception
 * and handling pass to ViewPager only while the flag is set.
 */
package com.peldator.aliprice.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {
    /**
     * Starts false, so a newly created pager ignores swipes.
     */
    private var isScroll = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning false lets child views receive their own touches while paging is off.
        return if (isScroll)
            super.onInterceptTouchEvent(ev)
        else
            false
    }

    // Consumes touches without paging while scrolling is disabled
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (isScroll) super.onTouchEvent(ev) else true
    }

    fun setScroll(scroll: Boolean) {
        isScroll = scroll
    }

}
