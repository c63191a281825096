package com.peldator.aliprice.ui.goods

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.peldator.aliprice.R
import com.peldator.aliprice.base.BaseFragment
import com.peldator.aliprice.http.Api
import com.peldator.aliprice.showToast
import com.peldator.aliprice.ui.goods.viewmodel.ProductDetailsViewModel
import com.peldator.aliprice.utils.clickDelay
import kotlinx.android.synthetic.main.fragment_analysis.*

/**
 * The shop analysis tab: the page the server names for the product's seller (Shop/analysis), shown in a web view;
 * without it the empty view offers a retry.
 */
class AnalysisFragment : BaseFragment() {
    private var skuId: Long = 0L
    private var adId: Int = 0

    private val analysisVm by lazy {
        ViewModelProviders.of(this)
            .get(ProductDetailsViewModel::class.java)
    }

    override fun layoutView(): Int = R.layout.fragment_analysis

    override fun initView() {
        analysisWebView.settings.javaScriptEnabled = true
        analysisWebView.settings.domStorageEnabled = true
        analysisWebView.settings.useWideViewPort = true
        analysisWebView.settings.loadWithOverviewMode = true
    }

    override fun initData() {
        showProgressDialog()
        analysisVm.shopAnalysis(adId, skuId)
    }

    override fun onViewModelData() {
        analysisVm.shopAnalysis.observe(this, Observer {
            disMissProgressDialog()
            emptyView.visibility = View.GONE
            analysisWebView.visibility = View.VISIBLE
            analysisWebView.loadUrl(Api.url(it))
        })
        analysisVm.errNetWork.observe(this, Observer {
            disMissProgressDialog()
            mActivity.showToast(it ?: getString(R.string.net_error))
            analysisWebView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        })
    }

    override fun viewListener() {
        emptyRefreshButton.clickDelay {
            initData()
        }
    }

    /**
     * Must run before the tab's view is made: the request reads skuId and adid. The positive rate is the tab's label,
     * set by the product page itself.
     */
    fun fActivityData(skuId: Long, adid: Int, positive: Double) {
        this.skuId = skuId
        this.adId = adid
    }
}
