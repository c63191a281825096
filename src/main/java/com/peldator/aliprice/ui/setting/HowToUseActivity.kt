/*
 * Shows a guide pager with one page per image and caption, built by GuideAdapter from inflated
 * child views. A row of grey dots is added, one per page. After the first layout, the spacing
 * between the first two dots is measured, and guide_iv_point is then slid along that row by
 * setting its left margin as the pager scrolls. The "now" button appears only on the last page,
 * and both it and the close icon finish the activity. Opening the screen also stores false under
 * "launch" in SpUtils.
 */
package com.peldator.aliprice.ui.setting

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
import com.peldator.aliprice.utils.ScreenUtil
import com.peldator.aliprice.utils.SpUtils
import com.peldator.aliprice.utils.clickDelay
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_guide.*

class HowToUseActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    // Pixel distance between the left edges of dot 0 and dot 1. It stays 0 until the layout
    // listener runs, so until then the indicator doesn't move.
    private var mInvert: Int = 0
    // Filled by initViewPager. initDot creates one dot per entry, so initView must call
    // initViewPager first.
    private val mList = arrayListOf<View>()

    private val images: IntArray by lazy {
        intArrayOf(
            R.mipmap.guide_1_app_icon
            , R.mipmap.guide_2_item
            , R.mipmap.guide_3_share
            , R.mipmap.guide_4_pricehistory
        )
    }

    // Kept the same length as images. onPageSelected treats index strings.size - 1 (3 here) as the
    // last page.
    private val strings: Array<String> by lazy {
        arrayOf(
            getString(R.string.open_your_favorite_shopping_app),
            getString(R.string.go_to_the_item_is_page_tap_the_icon),
            getString(R.string.tap_the_aliprice_icon),
            getString(R.string.guide_text_5)
        )
    }

    override fun layoutView() = R.layout.activity_guide

    override fun initView() {
        guide_btn_now.visibility = View.GONE
        initViewPager()
        initDot()

        guide_ll_dot_container.measure(0, 0)

        guide_ll_dot_container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // This needs at least two dots, or getChildAt(1) returns null. The listener
                // removes itself so the spacing is read only after the first layout pass.
                mInvert = guide_ll_dot_container.getChildAt(1).left - guide_ll_dot_container.getChildAt(0).left
                guide_ll_dot_container.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun initData() {
        SpUtils.putValue("launch", false)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).transparentStatusBar().init()
    }

    override fun onViewModelData() {
    }

    override fun onClickListener() {
        guide_viewpager.setOnPageChangeListener(this)
        guide_iv_close.clickDelay { AppManageHelper.finishActivity(this) }
        guide_btn_now.clickDelay { AppManageHelper.finishActivity(this) }
    }

    private fun initDot() {
        // Dot size is 6 dp converted to pixels, but the 16 gap below is raw pixels, so the spacing
        // on screen varies with density.
        val size = ScreenUtil.dip2px(this, 6f)
        //初始化导航点
        for (index in mList.indices) {
            val view = ImageView(this)
            view.setImageResource(R.drawable.shape_dot_normal)
            val params = LinearLayout.LayoutParams(size, size)
            // The first dot has no left margin, so mInvert works out to the dot width plus 16 px.
            if (index != 0) {
                params.leftMargin = 16
            }
            guide_ll_dot_container.addView(view, params)
        }
    }

    private fun initViewPager() {
        //初始化viewpager数据
        for (image in images.indices) {
            mList.add(View.inflate(this, R.layout.layout_guide_child, null))
        }

        //初始化Viewpager
        val adapter = GuideAdapter(this, mList, images, strings)
        guide_viewpager.adapter = adapter
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //position 移动前的position  positionOffset 偏移百分比
        val left = (mInvert * positionOffset + position * mInvert).toInt()
        val layoutParams = guide_iv_point.layoutParams as RelativeLayout.LayoutParams
        layoutParams.leftMargin = left
        guide_iv_point.layoutParams = layoutParams
    }

    override fun onPageSelected(position: Int) {
        // The button is hidden again if the user swipes back from the last page.
        if (position == strings.size - 1) {
            guide_btn_now.visibility = View.VISIBLE
        } else {
            guide_btn_now.visibility = View.GONE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
