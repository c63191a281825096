/*
 * Shows a product's reviews as a paged three-column grid of images and opens a full-screen image
 * preview when one is tapped. The host calls mFragmentData first. initData then asks the view
 * model for page 0 with 8 items. Pull-to-refresh, the list's load-more and the preview's load-more
 * all reset or advance the shared page counter and request again. The reviews and errNetWork
 * observers receive the results, update reviewDatas and the parallel imageInfoList, refresh the
 * adapter and pass the URLs to the preview.
 */
package com.peldator.aliprice.ui.goods.reviews

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import cc.shinichi.library.Callback
import cc.shinichi.library.ImagePreview
import com.peldator.aliprice.R
import com.peldator.aliprice.adapter.ReviewsRvAdapter
import com.peldator.aliprice.base.BaseFragment
import com.peldator.aliprice.bean.ReviewsBean
import com.peldator.aliprice.showToast
import com.peldator.aliprice.ui.goods.viewmodel.ProductDetailsViewModel
import com.peldator.aliprice.view.SpacesItemDecoration
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_review_reviews.*

class ReviewsFragmentChild : BaseFragment() {
    // Holds one URL per entry of reviewDatas, in the same order, so an adapter position can be
    // used directly as the preview index.
    private val imageInfoList: ArrayList<String> by lazy { arrayListOf<String>() }

    private var page: Int = 0
    private var skuId: Long = 0
    private var adId: Int = 0
    // Total number of reviews. It is passed to the preview as its full count and decides when
    // loading more is turned off.
    private var reviewCount :Int=0

    private val reviewDatas: ArrayList<ReviewsBean> by lazy { ArrayList<ReviewsBean>() }
    private val reviewAdapter: ReviewsRvAdapter by lazy { ReviewsRvAdapter(mActivity, reviewDatas) }
    private lateinit var layoutManager: GridLayoutManager
    private val anim: Animation by lazy {
        AnimationUtils.loadAnimation(
            mActivity,
            R.anim.loading
        )
    }

    private val reviewVm: ProductDetailsViewModel by lazy {
        ViewModelProviders.of(this).get(ProductDetailsViewModel::class.java)
    }

    // Must run before initData, otherwise the first request goes out with skuId 0 and adId 0.
    fun mFragmentData(mSkuId: Long, mAdId: Int,reviewCount:Int) {
        skuId = mSkuId
        adId = mAdId
        this.reviewCount=reviewCount
    }

    override fun layoutView(): Int = R.layout.fragment_review_reviews

    override fun initView() {
        layoutManager = GridLayoutManager(mActivity, 3)
        fragment_review_recycler_view.addItemDecoration(SpacesItemDecoration(12))
        fragment_review_recycler_view.layoutManager = layoutManager
        fragment_review_recycler_view.adapter = reviewAdapter
    }

    override fun initData() {
        showLoading()
        reviewVm.review(skuId, adId, page, 8)
    }

    override fun onViewModelData() {
        reviewVm.let {
            it.errNetWork.observe(this, Observer { err ->
                mActivity.showToast(err ?: getString(R.string.net_error))
                // Undoes the increment made by load-more so the failed page is requested again.
                // For example, if page 2 fails, page goes back to 1 and the next load-more asks
                // for 2 again.
                if (page > 0) page--
                disMissLoading()

                // On failure the preview receives null instead of a list. Any exception from the
                // library is printed and ignored so the error path still finishes.
                try {
                    ImagePreview.getInstance().refreshImageData(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            it.reviews.observe(this, Observer { list ->
                if (page == 0) {
                    reviewDatas.clear()
                    imageInfoList.clear()
                }
                list.forEach { r ->
                    imageInfoList.add(r.url)
                }
                reviewDatas.addAll(list)
                reviewAdapter.notifyDataSetChanged()
                disMissLoading()

                try {

                    // Passes the whole accumulated URL list, so images fetched through the
                    // preview's load-more become viewable there.
                    ImagePreview.getInstance().refreshImageData(imageInfoList)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }

    }

    override fun viewListener() {
        fragment_review_smart_refresh.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                reviewVm.review(skuId, adId, page, 8)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 0 makes the reviews observer clear the old data before adding the
                // new page.
                page = 0
                reviewVm.review(skuId, adId, page, 8)
            }
        })

        reviewAdapter.setOnItemClickListener(object : ReviewsRvAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                //图片预览

                ImagePreview.getInstance().setContext(mActivity)
                    .setIndex(position)
                    .setImageList(imageInfoList)
                    .setAllCount(reviewCount)
                    .setLoadMore(object : Callback.OnLoadMoreListener {
                        // Uses the same page counter as the list, so paging inside the preview
                        // also grows the grid.
                        override fun onLoadMore() {
                            page++
                            reviewVm.review(skuId, adId, page, 8)
                        }
                    })
                    .start()
            }

        })
    }

    private fun showLoading() {
        fragment_reviews_ll_loading.visibility = View.VISIBLE
        // The list stays hidden until disMissLoading runs, which both observers call on success or
        // error.
        fragment_review_smart_refresh.visibility = View.GONE
        fragment_reviews_iv_loading.startAnimation(anim)
    }

    private fun disMissLoading() {
        fragment_reviews_ll_loading.visibility = View.GONE
        fragment_review_smart_refresh.visibility = View.VISIBLE
        fragment_reviews_iv_loading.clearAnimation()
        // Reports no more data only when the loaded count equals reviewCount exactly. For example,
        // 24 loaded of 24 stops paging, while 16 of 24 keeps it on.
        finishFreshAndLoad(fragment_review_smart_refresh, reviewDatas.size == reviewCount)
    }

    companion object {
        private val TAG = ReviewsFragmentChild::class.java.simpleName
    }
}
