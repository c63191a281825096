/*
 * Splits a product's reviews into tabs: a photo-review tab and an iTao tab, each added only when
 * its count is above zero. fActivityData must store the counts and IDs before initView runs,
 * because initView reads them once to build the child fragments and the pager adapter.
 */
package com.peldator.aliprice.ui.goods.reviews

import android.view.View
import androidx.fragment.app.Fragment
import com.peldator.aliprice.R
import com.peldator.aliprice.base.BaseFragment
import com.peldator.aliprice.base.BaseFragmentPagerAdapter
import kotlinx.android.synthetic.main.fragment_reviews.*

/**
 * iTao和评论分布在两个界面
 */
class ReviewsFragment : BaseFragment() {
    /**
     * 商品ID
     */
    private var skuId: Long = 0
    /**
     * 广告位ID
     */
    private var adId: Int = 0
    /**
     * 评论数量
     */
    private var iTaoCount = 0
    /**
     *晒图数量
     */
    private var reviewCount=0

    override fun initView() {
        layout_product_details_tv_refresh?.visibility=View.GONE
        layout_product_details_tv_empty?.text=getString(R.string.no_data)
        // When both counts are 0, only the empty layout is shown and no pager is built.
        if (iTaoCount == 0&&reviewCount==0) {
            review_fragment_ll_empty.visibility = View.VISIBLE
        } else {
            // Titles and fragments are filled in the same order, so index i of each describes the
            // same tab.
            val fragmentTitles = ArrayList<String>()
            val fragments = ArrayList<Fragment>()
            // Example: reviewCount 5 and iTaoCount 0 give a single tab whose title is the
            // review_photo string followed by "(5)". With both counts set, the photo tab comes
            // first.
            if (reviewCount > 0) {
                fragmentTitles.add(getString(R.string.review_photo)+"(${reviewCount})")
                val reviewsFragment = ReviewsFragmentChild()
                // Each child receives its own count, which it later compares with its loaded list
                // size to detect the end of the list.
                reviewsFragment.mFragmentData(skuId, adId, reviewCount)
                fragments.add(reviewsFragment)
            }
            if (iTaoCount > 0) {
                fragmentTitles.add("iTao(${iTaoCount})")
                val itaoFragment = ItaoFragmentChild()
                itaoFragment.mFragmentData(skuId, adId, iTaoCount)
                fragments.add(itaoFragment)
            }
            review_viewpager.adapter =
                BaseFragmentPagerAdapter(childFragmentManager, fragments, fragmentTitles)
            // Tab titles come from the adapter, so the pager's adapter is set before the tabs are
            // linked to it.
            review_fragment_table_layout.setupWithViewPager(review_viewpager)
        }
    }

    /**
     * 传递进来的数据
     */
    fun fActivityData(iTaoCount:Int,reviewCount:Int,skuId:Long,adId:Int){
        this.iTaoCount=iTaoCount
        this.reviewCount=reviewCount
        this.skuId=skuId
        this.adId=adId
    }

    override fun initData() {

    }

    override fun onViewModelData() {

    }

    override fun viewListener() {}

    override fun layoutView(): Int = R.layout.fragment_reviews
}
