/*
 * Shows one product's iTao reviews in a list that supports pull-to-refresh and load-more,
 * requesting pages of 8 through ProductDetailsViewModel. mFragmentData stores the product, ad and
 * total count that every request and the end-of-list check read. The page counter moves before
 * each request, and the LiveData observers either replace or extend iTaoDatas and then notify the
 * shared adapter. A network error rolls the page counter back.
 */
package com.peldator.aliprice.ui.goods.reviews

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.peldator.aliprice.R
import com.peldator.aliprice.adapter.ReviewsListAdapter
import com.peldator.aliprice.base.BaseFragment
import com.peldator.aliprice.bean.ReviewsBean
import com.peldator.aliprice.showToast
import com.peldator.aliprice.ui.goods.viewmodel.ProductDetailsViewModel
import com.peldator.aliprice.utils.StartActivityUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_review_itao.*

class ItaoFragmentChild :BaseFragment(){
    /**
     * 商品ID
     */
    private var skuId:Long=0
    /**
     * 广告位ID
     */
    private var adId:Int=0
    /**
     *评论数量
     */
    private var itaoCount:Int=0

    // Zero-based page index sent with each request. Refresh resets it to 0, load-more increments
    // it, and an error undoes the increment.
    private var page=0

    private val anim: Animation by lazy {
        AnimationUtils.loadAnimation(mActivity, R.anim.loading)
    }

    /**
     * 评论
     */
    private val iTaoDatas by lazy { ArrayList<ReviewsBean>() }

    private val iTaoAdapter by lazy {
        ReviewsListAdapter(mActivity, iTaoDatas)
    }

    private val iTaoVm by lazy {
        ViewModelProviders.of(this).get(ProductDetailsViewModel::class.java)
    }


    /**
     * 传递进来的数据
     */
    fun mFragmentData(skuId:Long,adId:Int,itaoCount:Int){
        this.skuId=skuId
        this.adId=adId
        this.itaoCount=itaoCount
    }

    // The first load is always page 0. The full-screen loading view replaces the refresh layout
    // until a result or an error arrives.
    override fun initData() {
        showLoading()
        iTaoVm.reviewItao(skuId,adId,page,8)
    }

    override fun onViewModelData() {
        iTaoVm.apply {
            // Decrementing only when page is above 0 means a failed load-more asks for the same
            // page again next time. A null message falls back to the generic network error string.
            errNetWork.observe(this@ItaoFragmentChild, Observer {
                if (page>0){
                    page--
                }
                disMissLoading()
                showToast(mActivity,it?: getString(R.string.net_error))
            })
            reviewItao.observe(this@ItaoFragmentChild, Observer {
                // A page-0 result replaces the list, as on the first load or a refresh; later
                // pages are appended.
                if (page==0){
                    iTaoDatas.clear()
                }
                iTaoDatas.addAll(it)
                iTaoAdapter.notifyDataSetChanged()
                disMissLoading()
            })
        }
    }

    override fun viewListener() {
        fragment_review_itao_list_view.setOnItemClickListener(object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Passes the clicked review's href to StartActivityUtils; position indexes
                // iTaoDatas directly, which is the adapter's backing list.
                StartActivityUtils.toOutAppWithUrl(mActivity,iTaoDatas[position].href)
            }
        })
        fragment_review_itao_smart_refresh.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page=0
                iTaoVm.reviewItao(skuId,adId,page,8)
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                iTaoVm.reviewItao(skuId,adId,page,8)
            }
        })
    }

    override fun initView() {
        fragment_review_itao_list_view.adapter=iTaoAdapter
    }

    override fun layoutView(): Int= R.layout.fragment_review_itao

    /**
     * 显示正在加载
     */
    private fun showLoading(){
        fragment_itao_ll_loading.visibility= View.VISIBLE
        fragment_review_itao_smart_refresh.visibility=View.GONE
        fragment_itao_iv_loading.startAnimation(anim)
    }

    /**
     * 关闭正在加载
     */
    private fun disMissLoading(){
        fragment_itao_ll_loading.visibility= View.GONE
        fragment_review_itao_smart_refresh.visibility=View.VISIBLE
        fragment_itao_iv_loading.clearAnimation()
        // The flag passed is whether the loaded size has reached itaoCount, so the count set in
        // mFragmentData decides when paging ends.
        finishFreshAndLoad(fragment_review_itao_smart_refresh, iTaoDatas.size==itaoCount)
    }
}
