/*
 * Runs an image search and shows the matching goods in a paged, sortable list. initData reads the
 * image path and category from the intent, starts a URL search when the path starts with "http",
 * and loads the category list. Later searches go through requestHttp or the title-list click.
 * Results reach the activity through SearchImageViewModel LiveData observers registered in
 * onViewModelData. Each search result is appended to recyclerData and sent back to the view model
 * for sorting, and the sorted-data observer then refreshes the visible list. page, phash, webSite,
 * classify and sameSortMethod are shared state between these steps.
 */
package com.peldator.aliprice.ui.search

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.peldator.aliprice.R
import com.peldator.aliprice.adapter.SameDrawLeftLvAdapter
import com.peldator.aliprice.adapter.SearchByImageRvAdapter
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.bean.AdidBean
import com.peldator.aliprice.bean.Item
import com.peldator.aliprice.bean.SameDrawLeftBean
import com.peldator.aliprice.ui.goods.same.SameDrawLeftLayout
import com.peldator.aliprice.ui.goods.same.SameDrawRightLayout
import com.peldator.aliprice.ui.search.viewmodel.SearchImageViewModel
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.FileUtils
import com.peldator.aliprice.utils.ImageLoadUtils
import com.peldator.aliprice.utils.clickDelay
import com.peldator.aliprice.showToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.nanchen.compresshelper.CompressHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_search_image.*
import java.io.File

class SearchImageActivity : BaseActivity() {
    companion object {
        private val TAG = SearchImageActivity::class.java.simpleName
    }

    //当前的页数
    private var page = 0

    //搜索返回的phash
    private var phash: String = ""

    //筛选的网站
    private var webSite: String = ""

    //分类类型
    private var classify: String = ""

    //传过来的图片路径
    private var pictPath: String = ""

    //排序方式
    private var sameSortMethod = 1

    //初始化页面,第一次进来显示的本地数据
    private val emptyData: ArrayList<SameDrawLeftBean> by lazy {
        arrayListOf<SameDrawLeftBean>()
    }

    //标题数据 适配器
    private val emptyDataListAdapter: SameDrawLeftLvAdapter by lazy {
        SameDrawLeftLvAdapter(this, emptyData)
    }

    //这个是侧边栏
    private val drawLeftLayout: SameDrawLeftLayout by lazy {
        SameDrawLeftLayout(this, emptyData)
    }

    //这个是右边的侧边栏
    private val drawRightLayout: SameDrawRightLayout by lazy {
        SameDrawRightLayout(this)
    }

    //item 的数据
    private val recyclerData: ArrayList<Item> by lazy {
        arrayListOf<Item>()
    }

    //Adid文件数据
    private val adidBean: List<AdidBean> by lazy {
        // TypeToken keeps the generic List<AdidBean> type, so Gson builds AdidBean elements and
        // not maps.
        Gson().fromJson<List<AdidBean>>(
            FileUtils.assetsFile("adid.json"),
            object : TypeToken<List<AdidBean>>() {}.type
        )
    }

    //适配
    private val recyclerAdapter: SearchByImageRvAdapter by lazy {
        SearchByImageRvAdapter(recyclerData, adidBean, this)
    }


    private val searImViewModel: SearchImageViewModel by lazy {
        ViewModelProviders.of(this).get(SearchImageViewModel::class.java)
    }

    override fun layoutView(): Int {
        return R.layout.activity_search_image
    }

    override fun initView() {
        //右边按钮
        include_tool_bar_image_iv_right.setImageResource(R.mipmap.filter)
        ImageLoadUtils.load(this, pictPath, include_tool_bar_image_iv_title)
        drawLeftLayout.notifyImage(pictPath)

        search_image_list_view_title.adapter = emptyDataListAdapter

        search_image_recycler_view.layoutManager = LinearLayoutManager(this)

        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = resources.getDrawable(R.drawable.rv_divider_view)
        // The !! throws at once if the divider drawable cannot be loaded.
        divider.setDrawable(drawable!!)
        search_image_recycler_view.addItemDecoration(divider)
        search_image_recycler_view.adapter = recyclerAdapter


    }

    override fun initData() {
        intent.apply {
            classify = getStringExtra("classification") ?: ""
            pictPath = getStringExtra("pictPath") ?: ""

        }

        ALogUtils.e(TAG, "分类id:" + classify)
        // indexOf("http") == 0 means the path starts with "http", so it is treated as a remote
        // image. Local paths skip this block and wait for a category choice.
        if (pictPath.indexOf("http") == 0 && classify != "-1") {
            drawLeftLayout?.selectNotify(classify)
            showProgressDialog()
            ALogUtils.e(TAG, "直接搜索,拿到的图片url地址:" + pictPath)
            search_image_ll_title.visibility = View.GONE
            // Page size is fixed at 8 here and in every other search call in this class.
            searImViewModel.searchByImageUrl(
                classify.toInt(),
                phash,
                page,
                8,
                webSite,
                pictPath

            )
        }
        //初始化本地数据
        searImViewModel.leftPopup(this@SearchImageActivity)
    }

    /**
     * Picks the search method with the same test as initData: searchByImageUrl for an http path
     * with a category other than "-1", and searchByImage with the local pictPath otherwise. It
     * uses the current page, phash and webSite.
     */
    private fun requestHttp() {
        if (pictPath.indexOf("http") == 0 && classify != "-1") {
            ALogUtils.e(TAG, "直接搜索,拿到的图片url地址:" + pictPath)
            search_image_ll_title.visibility = View.GONE
            searImViewModel.searchByImageUrl(
                classify.toInt(),
                phash,
                page,
                8,
                webSite,
                pictPath

            )
        } else {
            searImViewModel.searchByImage(
                classify.toInt(),
                phash,
                page,
                8,
                webSite,
                pictPath
            )
        }
    }

    override fun onClickListener() {
        //返回关闭
        include_tool_bar_image_iv_left_finish.clickDelay {
            AppManageHelper.finishActivity(this@SearchImageActivity)
        }

        //分类下拉
        search_image_iv_same_category.clickDelay {
            XPopup.Builder(this).hasStatusBarShadow(true)
                .asCustom(drawLeftLayout)
                .show()
        }

        //右边的筛选
        include_tool_bar_image_iv_right.clickDelay {
            XPopup.Builder(this)
                .popupPosition(PopupPosition.Right)
                .hasStatusBarShadow(true)
                .asCustom(drawRightLayout)
                .show()
        }

        //刷新
        search_image_smart_refresh.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request, so a list holding page 0 asks for page 1
                // next.
                page++
                requestHttp()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 0
                requestHttp()

            }

        })
        drawRightLayout.setDrawRightBtnClickLister(object :
            SameDrawRightLayout.DrawRightBtnClickLister {
            // Only re-sorts the items already loaded and does not query again. webSite is stored
            // and applies from the next search on. With an empty list nothing happens and no
            // dialog is shown.
            override fun onDrawRigth(sortMethod: Int, webSiteS: String) {
                this@SearchImageActivity.webSite = webSiteS
                this@SearchImageActivity.sameSortMethod = sortMethod
                if (recyclerData.isNotEmpty()) {
                    loadingDialog.backGround()
                    showProgressDialog()
                    searImViewModel.sortSearchByImageData(sameSortMethod, recyclerData)
                }
            }
        })
        drawLeftLayout.setDrawLeftBtnClickLister(object : SameDrawLeftLayout.DrawLeftBtnClickLister {
            override fun onDrawLeft(categroy: String) {
                // A new category restarts at page 0 and sort method 1. The right panel is told
                // about the reset so it shows the same sort as the next request.
                this@SearchImageActivity.page = 0
                showProgressDialog()
                this@SearchImageActivity.sameSortMethod = 1
                drawRightLayout.selectNotify(sameSortMethod)
                this@SearchImageActivity.classify = categroy
                requestHttp()
            }

        })
        //标题点击
        search_image_list_view_title.setOnItemClickListener { parent, view, position, id ->
            ALogUtils.e(TAG, "点击事件:" + position)
            loadingDialog.backGround()
            showProgressDialog()
            emptyDataListAdapter.selectPositon(
                emptyData[position].num
            )
            // Both the title list and the left panel are set to this category before the search
            // runs.
            classify = emptyData[position].num
            drawLeftLayout.selectNotify(classify)
            // The local image is shrunk to at most 50x50 px, saved as JPEG at quality 80 in the
            // disk cache, and that compressed file is sent instead of pictPath.
            val file = CompressHelper.Builder(this@SearchImageActivity)
                .setMaxWidth(50f)
                .setMaxHeight(50f)
                .setQuality(80)
                .setCompressFormat(Bitmap.CompressFormat.JPEG) // 压缩为jpg格式
                .setDestinationDirectoryPath(FileUtils.getDiskCachePath(this@SearchImageActivity))
                .build()
                .compressToFile(File(pictPath))
            val path = file.absolutePath
            ALogUtils.e(TAG, "存储图片路径:" + FileUtils.getDiskCachePath(this@SearchImageActivity))
            ALogUtils.e(TAG, "压缩之后的路径:" + path)
            searImViewModel.searchByImage(
                classify.toInt(),
                phash,
                page,
                8,
                webSite,
                path

            )

        }
    }

    override fun onViewModelData() {
        searImViewModel.apply {
            leftPopup.observe(this@SearchImageActivity, Observer {
                // Appends rather than replaces, so each new emission adds entries to the list
                // already shown.
                emptyData.addAll(it)
                // The category from the intent is highlighted once the list arrives, because the
                // list is empty before this point.
                if (classify.isNotEmpty()) {
                    emptyDataListAdapter.selectPositon(classify)
                }
                emptyDataListAdapter.notifyDataSetChanged()
                drawLeftLayout.notifyAdapter(it as ArrayList<SameDrawLeftBean>)

            })

            searchByImage.observe(this@SearchImageActivity, Observer {
                // Pull-to-refresh is turned off after the first result arrives, while load-more
                // stays active.
                search_image_smart_refresh.setEnableRefresh(false)

                disMissProgressDialog()
                finishFreshAndLoad(search_image_smart_refresh)
                phash = it.phash
                // Page 0 replaces the list. A later page appends, so after pages 0 and 1 the list
                // holds both result sets.
                if (page == 0) {
                    recyclerData.clear()
                }
                recyclerData.addAll(it.items)
                // The list is not drawn here. Drawing happens in the sortSearchByImageData
                // observer, which runs after sorting with the current sameSortMethod.
                searImViewModel.sortSearchByImageData(
                    sameSortMethod,
                    recyclerData
                )


            })

            errorMsg.observe(this@SearchImageActivity, Observer {
                disMissProgressDialog()
                finishFreshAndLoad(search_image_smart_refresh)
                // A null error message falls back to the net_error string.
                showToast(this@SearchImageActivity, it ?: getString(R.string.net_error))

            })

            sortSearchByImageData.observe(this@SearchImageActivity, Observer {
                disMissProgressDialog()
                // An empty result shows the title section and hides the content area. Otherwise
                // the reverse happens.
                if (recyclerData.size == 0) {
                    search_image_ll_title.visibility = View.VISIBLE
                    search_image_rl_content.visibility = View.GONE

                } else {
                    search_image_ll_title.visibility = View.GONE
                    search_image_rl_content.visibility = View.VISIBLE

                }
                // The adapter was built with recyclerData, so this redraws whatever that list now
                // holds.
                recyclerAdapter.notifyDataSetChanged()
            })
        }
    }
}
