/*
 * Shows a swipeable four-page guide with a row of dots and a sliding indicator, then opens
 * MainActivity when the user closes it or taps the button that appears on the last page. initView
 * builds the pages, then the dots, then waits for the first layout to measure the gap between
 * dots, which onPageScrolled uses to move the indicator.
 */
package com.peldator.aliprice.ui

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.peldator.aliprice.R
import com.peldator.aliprice.adapter.GuideAdapter
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.ui.main.MainActivity
import com.peldator.aliprice.utils.ScreenUtil
import com.peldator.aliprice.utils.SpUtils
import com.peldator.aliprice.utils.clickDelay
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_guide.*

/**
 * 【引导页】
 */
class GuideActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    // One inflated child view per image; GuideAdapter receives this list and initDot makes one dot
    // per entry, so it must be filled first.
    private val mList: MutableList<View> = ArrayList()
    // Pixel distance between the left edges of neighbouring dots; stays 0 until the first layout
    // pass, keeping the indicator at the left edge until then.
    private var mInvert = 0
    private val images by lazy { intArrayOf(R.mipmap.guide_1_app_icon, R.mipmap.guide_2_item, R.mipmap.guide_3_share, R.mipmap.guide_4_pricehistory) }
    private val strings by lazy { arrayOf(getString(R.string.open_your_favorite_shopping_app), getString(R.string.go_to_the_item_is_page_tap_the_icon), getString(R.string.tap_the_aliprice_icon), getString(R.string.guide_text_5)) }

    override fun layoutView(): Int {
        return R.layout.activity_guide
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).transparentStatusBar().init()
    }

    override fun onPageSelected(position: Int) {
        // Only the final page, index 3 for the four strings, shows the start button; the page
        // count comes from images, so both arrays must keep the same length.
        if (position == strings.size - 1) {
            guide_btn_now!!.visibility = View.VISIBLE
        } else {
            guide_btn_now!!.visibility = View.GONE
        }
    }

    override fun initView() {
        // Hidden here so the first page starts without it; onPageSelected only toggles it on page
        // changes.
        guide_btn_now!!.visibility = View.GONE
        initViewPager()
        initDot()
        guide_ll_dot_container!!.measure(0, 0)
        guide_ll_dot_container.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Dot width plus the 16 px left margin; needs at least two dots, and the
                        // listener removes itself so this runs once.
                        mInvert = guide_ll_dot_container.getChildAt(1).left - guide_ll_dot_container.getChildAt(0).left
                        guide_ll_dot_container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }

        )
    }

    override fun initData() {
        SpUtils.putValue("launch", false)
    }

    override fun onClickListener() {
        guide_viewpager!!.setOnPageChangeListener(this)
        guide_iv_close.clickDelay {
            startActivity(Intent(this@GuideActivity, MainActivity::class.java))
            AppManageHelper.finishActivity(this)
        }
        guide_btn_now.clickDelay {
            //立即体验
            startActivity(Intent(this@GuideActivity, MainActivity::class.java))
            AppManageHelper.finishActivity(this)
        }
    }

    override fun onViewModelData() {

    }

    /**
     * 初始化指示点
     */
    private fun initDot() {
        val size = ScreenUtil.dip2px(this, 6F)
        for (position in 0 until mList.size) {
            val shape = ImageView(this)
            shape.setImageResource(R.drawable.shape_dot_normal)
            val params = LinearLayout.LayoutParams(size, size)
            // The margin is 16 raw pixels while the dot size comes from 6 dp, so spacing scales
            // differently across screen densities.
            if (position != 0) {
                //设置左边距
                params.leftMargin = 16
            }
            guide_ll_dot_container!!.addView(shape, params)
        }
    }

    /**
     * 初始化viewPager
     */
    private fun initViewPager() {
        for (position in images.indices) {
            val item = View.inflate(this, R.layout.layout_guide_child, null)
            mList.add(item)
        }
        val adapter = GuideAdapter(this, mList, images, strings)
        guide_viewpager!!.adapter = adapter
    }

    /**
     * 当viewPager滚动到某个位置时
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Example: with mInvert 34, scrolling halfway from page 1 gives position 1 and offset 0.5,
        // so 34 + 17 = 51 px.
        val leftMargin = (position * mInvert + mInvert * positionOffset).toInt()
        val layoutParams = guide_iv_point!!.layoutParams as RelativeLayout.LayoutParams
        layoutParams.leftMargin = leftMargin
        guide_iv_point!!.layoutParams = layoutParams
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

}
