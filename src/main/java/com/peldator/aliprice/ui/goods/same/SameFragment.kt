/*
 * Shows a paged list of same-item shop offers for one product, with sort and site filters and a
 * category list that starts an image search. The values stored by fActivityData (skuId, adid,
 * pictPath, sameCount) feed every query. initData requests the first page and the category list
 * through ProductDetailsViewModel, and onViewModelData receives the results as LiveData. Refresh,
 * load-more and the right drawer each reset or advance page and query again with the current
 * order, orderBy and adid. The title list and the left drawer share emptyData.
 */
package com.peldator.aliprice.ui.goods.same

import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.R
import com.peldator.aliprice.adapter.SameShopRvAdapter
import com.peldator.aliprice.adapter.SameShopTitleRvAdapter
import com.peldator.aliprice.base.BaseFragment
import com.peldator.aliprice.bean.AdidBean
import com.peldator.aliprice.bean.SameDrawLeftBean
import com.peldator.aliprice.bean.ShopSameBean
import com.peldator.aliprice.showToast
import com.peldator.aliprice.ui.goods.viewmodel.ProductDetailsViewModel
import com.peldator.aliprice.ui.search.SearchImageActivity
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.FileUtils
import com.peldator.aliprice.utils.clickDelay
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class SameFragment : BaseFragment() {
    private var skuId: Long = 0
    private var adid: String = ""
    private var pictPath: String? = null
    /**
     * finishLoad passes whether recyclerData.size equals this count to finishFreshAndLoad; for
     * example, 20 rows loaded with sameCount 20 gives true.
     */
    private var sameCount: Int = 0

    private val recyclerData by lazy {
        ArrayList<ShopSameBean>()
    }
    /**
     * Parsed from assets adid.json the first time it is read, then handed to the result adapter.
     */
    private val adidBean by lazy {
        Gson().fromJson<List<AdidBean>>(
            FileUtils.assetsFile("adid.json"),
            object : TypeToken<List<AdidBean>>() {}.type
        )
    }
    private val anim by lazy { //loading动画
        AnimationUtils.loadAnimation(mActivity, R.anim.loading)
    }

    private val recyclerAdapter by lazy {
        SameShopRvAdapter(recyclerData, adidBean, mActivity)
    }
    /**
     * Despite its name, this holds the adapter for the category title list, not a RecyclerView.
     */
    private val titleRecyclerView by lazy {
        SameShopTitleRvAdapter(mActivity, emptyData)
    }
    /**
     * The same list instance goes to the title adapter and the left drawer, so rows appended from
     * leftPopup are visible to both.
     */
    private val emptyData by lazy {
        ArrayList<SameDrawLeftBean>()
    }
    /**
     * Zero-based; a response that arrives while page is 0 replaces the list instead of appending.
     */
    private var page: Int = 0

    private val sameVm by lazy {
        ViewModelProviders.of(this).get(ProductDetailsViewModel::class.java)
    }
    private val drawLeftLayout: SameDrawLeftLayout by lazy {
        SameDrawLeftLayout(mActivity, emptyData)
    }
    private val drawRightLayout: SameDrawRightLayout by lazy {
        SameDrawRightLayout(mActivity)
    }

    /**
     * orderBy and order go with every shopSame call; both stay empty for the default ordering
     * chosen by sortMethod 1.
     */
    private var orderBy: String = ""

    private var order: String = ""


    companion object {
        private val TAG = SameFragment::class.java.simpleName
    }

    override fun initView() {
        loadingDialog.backGround()
        view?.findViewById<LinearLayout>(R.id.sameHeaderView)?.visibility = View.GONE
        val itemDecoration = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
        // The one divider decoration is added to both lists; the non-null assertion throws if the
        // drawable cannot be loaded.
        itemDecoration.setDrawable(
            AppCompatResources.getDrawable(
                mActivity,
                R.drawable.rv_divider_view
            )!!
        )
        view?.findViewById<RecyclerView>(R.id.fragment_same_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(mActivity)
            addItemDecoration(itemDecoration)
            adapter = recyclerAdapter
        }

        view?.findViewById<RecyclerView>(R.id.fragment_same_recycler_view_title)?.apply {
            layoutManager = LinearLayoutManager(mActivity)
            addItemDecoration(itemDecoration)
            adapter = titleRecyclerView
        }
        // The left drawer receives the picture path, which stays null if fActivityData has not
        // run.
        drawLeftLayout.notifyImage(pictPath)

    }

    override fun viewListener() {
        view?.findViewById<SmartRefreshLayout>(R.id.fragment_same_smart_refresh)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {//刷新和加载更多
                // page is raised before the request, so the first load-more asks for page 1.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    page++
                    sameVm.shopSame(skuId, adid, order, orderBy, page)
                }

                // Resetting to 0 makes the shopSameBean observer clear the old rows when the
                // response arrives.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 0
                    sameVm.shopSame(skuId, adid, order, orderBy, page)
                }

            })
        view?.findViewById<ImageView>(R.id.fragment_same_iv_same_category)
            ?.clickDelay {
                XPopup.Builder(mActivity)
                    .hasStatusBarShadow(true) // 启用状态栏阴影
                    .asCustom(
                        drawLeftLayout
                    ).show()
            }
        view?.findViewById<ImageView>(R.id.fragment_same_iv_more)
            ?.clickDelay {
                XPopup.Builder(mActivity)
                    .popupPosition(PopupPosition.Right)
                    .hasStatusBarShadow(true) // 启用状态栏阴影
                    .asCustom(
                        drawRightLayout
                    ).show()
            }!!
        // The right drawer's choice replaces adid with the chosen site and restarts from page 0
        // with a new order; for example, sortMethod 3 sends order "desc" and orderBy "price".
        drawRightLayout.setDrawRightBtnClickLister(object :
            SameDrawRightLayout.DrawRightBtnClickLister {
            override fun onDrawRigth(sortMethod: Int, webSite: String) {
                ALogUtils.e(TAG, "------------拿到的右边值${sortMethod}---${webSite}")
                adid = webSite
                page = 0
                showProgressDialog()
                // A sortMethod outside 1 to 5 keeps the previous order and orderBy but still
                // re-queries with the new site.
                when (sortMethod) {
                    1 -> {//综合
                        order = ""
                        orderBy = ""
                    }
                    2 -> {//价格从低到高
                        order = "asc"
                        orderBy = "price"
                    }
                    3 -> {//价格从高到低
                        order = "desc"
                        orderBy = "price"
                    }
                    4 -> {//销量从高到低
                        order = "desc"
                        orderBy = "orders"
                    }
                    // Descending by the "positive" field.
                    5 -> {
                        order = "desc"
                        orderBy = "positive"
                    }
                }
                sameVm.shopSame(skuId, adid, order, orderBy, page)
            }
        })

        // A left-drawer pick and a title-row click both end in searchByClassify; the title row
        // passes its item's num and also marks that row selected.
        drawLeftLayout.setDrawLeftBtnClickLister(object : SameDrawLeftLayout.DrawLeftBtnClickLister {
            override fun onDrawLeft(categroy: String) {
                searchByClassify(categroy)
            }
        })
        //标题点击的调用
        titleRecyclerView.setOnItemClick = { position: Int ->
            titleRecyclerView.selectPositon(emptyData[position].num)
            searchByClassify(emptyData[position].num)
        }
    }

    /**
     * With no usable picture path this only shows a toast. Otherwise it opens SearchImageActivity
     * with the category and pictPath as the extras "classification" and "pictPath".
     */
    private fun searchByClassify(classify: String) {
        ALogUtils.e(TAG, "图片地址" + pictPath)
        if (pictPath.isNullOrBlank()) showToast(mActivity, getString(R.string.shop_icon_empty))
        else {
            val intent = Intent(mActivity, SearchImageActivity::class.java)//同款搜索
            intent.putExtra("classification", classify)
            intent.putExtra("pictPath", pictPath)
            startActivity(intent)
        }
    }


    /**
     * Starts the loading animation and then fires both requests. An exception thrown during the
     * calls is printed and swallowed, so only the errNetWork or data observers take the animation
     * down.
     */
    override fun initData() {
        showLoading()
        try {
            sameVm.shopSame(skuId, adid, order, orderBy, page)
            sameVm.leftPopup(mActivity)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewModelData() {
        sameVm.apply {
            // A network error ends every loading state but leaves recyclerData as it was.
            errNetWork.observe(this@SameFragment, Observer {
                disMissLoading()
                finishLoad()
            })
            shopSameBean.observe(this@SameFragment, Observer {
                // page is read when the response arrives, not when the request was made.
                if (page == 0) {//总数据表清空
                    recyclerData.clear()
                }
                recyclerData.addAll(it)
                ALogUtils.e(TAG, "排序之前的数据:" + recyclerData.size)
                recyclerAdapter.notifyDataSetChanged()

                disMissLoading()
                finishLoad()
            })
            // Each delivery is appended to emptyData without clearing, and the same list is pushed
            // into the left drawer as an ArrayList.
            leftPopup.observe(this@SameFragment, Observer {
                this@SameFragment.emptyData.addAll(it)
                titleRecyclerView.notifyDataSetChanged()

                drawLeftLayout.notifyAdapter(it as ArrayList<SameDrawLeftBean>)
            })
        }
    }

    override fun layoutView(): Int {
        return R.layout.fragment_same
    }

    /**
     * Closes the progress dialog and ends the refresh or load-more state of the
     * SmartRefreshLayout.
     */
    private fun finishLoad() {
        ALogUtils.e(TAG, "已经获取的sameCount数据:${recyclerData.size}")
        ALogUtils.e(TAG, "sameCount总数据:${sameCount}")
        disMissProgressDialog()
        finishFreshAndLoad(
            view?.findViewById(R.id.fragment_same_smart_refresh),
            recyclerData.size == sameCount
        )
    }

    /**
     * 显示加载动画
     */
    private fun showLoading() {
        // While loading, both the content area and the empty-state title are hidden, so only the
        // spinning image shows.
        view?.findViewById<ImageView>(R.id.fragment_same_iv_loading)
            ?.startAnimation(anim)//开始动画
        view?.findViewById<ImageView>(R.id.fragment_same_iv_loading)
            ?.visibility = View.VISIBLE
        view?.findViewById<RelativeLayout>(R.id.fragment_same_ll_content)
            ?.visibility = View.GONE

        view?.findViewById<LinearLayout>(R.id.fragment_same_ll_title)
            ?.visibility = View.GONE
    }

    /**
     * 隐藏加载动画
     */
    private fun disMissLoading() {
        view?.findViewById<ImageView>(R.id.fragment_same_iv_loading)
            ?.clearAnimation()//结束动画
        view?.findViewById<ImageView>(R.id.fragment_same_iv_loading)
            ?.visibility = View.GONE

        // With no rows the empty-state title replaces the content area; any rows show the content
        // instead.
        if (recyclerData.size == 0) {
            view?.findViewById<LinearLayout>(R.id.fragment_same_ll_title)
                ?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.fragment_same_ll_content)
                ?.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.fragment_same_ll_title)
                ?.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.fragment_same_ll_content)
                ?.visibility = View.VISIBLE
        }

    }

    /**
     * Stores the product inputs for later queries; adid is kept as text, so 3 becomes "3".
     */
    fun fActivityData(skuId: Long, adid: Int, pictPath: String, sameCount: Int) {
        this.skuId = skuId
        this.adid = adid.toString()
        this.pictPath = pictPath
        this.sameCount = sameCount
    }
}
