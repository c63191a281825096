/*
 * Shows a paged list of favorite items in a RecyclerView inside a pull-to-refresh layout, loaded
 * through MainViewModel's priceDropFavorite with a fixed sort. initData registers with EventBus
 * and requests page 0. Refresh resets page to 0 and load-more increments it. The LiveData observer
 * clears the list only for page 0, appends the returned items, and rolls page back when a later
 * page fails. Deleting stores the tapped position and calls deleteFavorite; the delFavorite
 * observer removes that index and posts a sticky DeleteFavoriteCount. favoriteRvNotify keeps the
 * adapter and the empty view in step after every change.
 */
package com.peldator.aliprice.ui.main.favorite

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.R
import com.peldator.aliprice.adapter.FavoriteRvAdapter
import com.peldator.aliprice.base.BaseFragment
import com.peldator.aliprice.bean.AdidBean
import com.peldator.aliprice.bean.Items
import com.peldator.aliprice.event.DeleteFavoriteCount
import com.peldator.aliprice.event.RefreshFavoriteListEvent
import com.peldator.aliprice.http.Code
import com.peldator.aliprice.showToast
import com.peldator.aliprice.ui.goods.InsideJumpProductDetailsActivity
import com.peldator.aliprice.ui.main.MainViewModel
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.FileUtils
import com.peldator.aliprice.utils.clickDelay
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PriceDropFragment : BaseFragment() {
    companion object {
        private val TAG = javaClass.simpleName
    }

    /**
     * Zero-based page sent with each request; while it is 0, a successful response replaces the
     * list instead of appending.
     */
    private var page = 0

    //删除收藏选项的位置
    private var removeFavoritePosition = 0
    /**
     * Scoped to this fragment, so the calls made here and the observers in onViewModelData share
     * one instance.
     */
    private val lastAddedVm by lazy {
        ViewModelProviders.of(this)[MainViewModel::class.java]
    }
    /**
     * Parsed from the asset adid.json on first use and passed to the adapter.
     */
    private val adidBeans by lazy {
        Gson().fromJson<List<AdidBean>>(
            FileUtils.assetsFile("adid.json"),
            object : TypeToken<List<AdidBean>>() {
            }.type
        )
    }
    /**
     * The adapter holds this same list, and the observers mutate it in place before calling
     * favoriteRvNotify, so it must not be reassigned.
     */
    private val favoriteDatas by lazy {
        arrayListOf<Items>()
    }
    private val favoriteRvAdapter by lazy {
        FavoriteRvAdapter(
            favoriteDatas,
            adidBeans,
            mActivity as Context
        )
    }
    /**
     * Sent unchanged with every load; nothing in this class changes it.
     */
    private var sort = "new"

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.favorite_recycler_view).let {
            it.layoutManager = LinearLayoutManager(mActivity as Context)
            val divider = DividerItemDecoration(
                mActivity as Context,
                DividerItemDecoration.VERTICAL
            ).apply {
                // The !! throws if rv_divider_view cannot be resolved as a drawable.
                setDrawable(
                    AppCompatResources.getDrawable(
                        mActivity as Context,
                        R.drawable.rv_divider_view
                    )!!
                )
            }
            requireView().findViewById<RecyclerView>(R.id.favorite_recycler_view).addItemDecoration(divider)
            requireView().findViewById<RecyclerView>(R.id.favorite_recycler_view).adapter = favoriteRvAdapter
        }
        ALogUtils.e(TAG, "initView")
    }

    override fun viewListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.favorite_refreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 0
                lastAddedVm.priceDropFavorite(page, sort = sort)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request; if it fails, the observer decrements it. For
                // example, a failed load of page 2 returns page to 1, so the next load-more asks
                // for 2 again.
                page++
                lastAddedVm.priceDropFavorite(page, sort = sort)
            }
        })

        requireView().findViewById<RecyclerView>(R.id.favorite_recycler_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When the list can no longer scroll up, it is at the top, so the back-to-top
                    // button is hidden once scrolling settles there.
                    if (!recyclerView.canScrollVertically(-1)) { //表示滑到顶部
                        requireView().findViewById<ImageView>(R.id.favorite_iv_top).let {
                            it.visibility = View.GONE
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Any vertical movement shows the button, and a callback with dy of 0 hides
                    // it.
                    if (dy != 0) {
                        requireView().findViewById<ImageView>(R.id.favorite_iv_top).let {
                            it.visibility = View.VISIBLE
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.favorite_iv_top).let {
                            it.visibility = View.GONE
                        }
                    }
                }
            })

        requireView().findViewById<ImageView>(R.id.favorite_iv_top).clickDelay {
            // Scrolls to the first row and ends any pending load-more state on the refresh layout.
            requireView().findViewById<RecyclerView>(R.id.favorite_recycler_view).smoothScrollToPosition(0)
            requireView().findViewById<SmartRefreshLayout>(R.id.favorite_refreshLayout).finishLoadMore()
        }
        favoriteRvAdapter.setOnItemDelectClickListener(object :
            FavoriteRvAdapter.OnItemDeleteClickListener {
            override fun onDeleteClick(position: Int) {
                //删除
                removeFavoritePosition = position
                // The position is stored before the request because the delFavorite observer reads
                // it only when the response arrives, and it removes whichever position was stored
                // last.
                showProgressDialog()
                lastAddedVm.deleteFavorite(
                    favoriteDatas[position].adid,
                    favoriteDatas[position].sku_id
                )
            }

            override fun onItemClick(position: Int) {
                // Only items whose expired field is 0 open the details screen, with real_url as
                // the keyword extra and type 1.
                if (favoriteDatas[position].expired == 0) {
                    val intent = Intent(
                        mActivity as Context,
                        InsideJumpProductDetailsActivity::class.java
                    )
                    intent.putExtra("keyword", favoriteDatas[position].real_url)
                    intent.putExtra("type", 1)
                    startActivity(intent)
                }
            }
        })
    }

    /**
     * Delivered by EventBus only while registered, between initData and onDestroy.
     */
    @Subscribe
    fun refreshList(refreshFavoriteListEvent: RefreshFavoriteListEvent) {
        // Reloads from the first page with the field sort, so the result replaces the list.
        page = 0
        lastAddedVm.priceDropFavorite(page, sort = sort)
    }

    override fun initData() {
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        ALogUtils.e(TAG, "initData")
        // The priceDropFavorite observer closes this dialog on both success and failure.
        showProgressDialog()
        lastAddedVm.priceDropFavorite(page, sort = sort)
    }

    override fun onViewModelData() {
        lastAddedVm.delFavorite.observe(this, Observer {
            // On success, the stored position is removed and a sticky DeleteFavoriteCount(0, 1) is
            // posted. On failure, the error is shown as a toast. Both paths then refresh the view.
            if (it.code == Code.SUCCESS.mCode) {
                disMissProgressDialog()
                favoriteDatas.removeAt(removeFavoritePosition)
                EventBus.getDefault().postSticky(DeleteFavoriteCount(0, 1))
            } else {
                disMissProgressDialog()
                (mActivity as Context).showToast(it.error)
            }
            favoriteRvNotify()
        })
        lastAddedVm.priceDropFavorite.observe(this, Observer {
            if (it.code == Code.SUCCESS.mCode) {
                // Page 0 clears first, so a refresh or event reload replaces the rows while later
                // pages append.
                if (page == 0) {
                    favoriteDatas.clear()
                }
                // A successful response must carry non-null data and items, or the !! throws.
                favoriteDatas.addAll(it.data!!.items!!)
            } else if (page > 0) {
                page--
            }
            favoriteRvNotify()
            disMissProgressDialog()
            // Runs after every response, success or failure, with the same refresh layout the
            // listener was set on.
            finishFreshAndLoad(
                requireView().findViewById(R.id.favorite_refreshLayout)
            )
        })
    }


    /**
     * Redraws all rows, then shows favorite_ll_empty and hides the list when the list is empty, or
     * the reverse otherwise.
     */
    private fun favoriteRvNotify() {
        favoriteRvAdapter.notifyDataSetChanged()
        if (favoriteDatas.size == 0) {
            requireView().findViewById<View>(R.id.favorite_ll_empty).let {
                it.visibility = View.VISIBLE
            }
            requireView().findViewById<RecyclerView>(R.id.favorite_recycler_view).let {
                it.visibility = View.GONE
            }
        } else {
            requireView().findViewById<View>(R.id.favorite_ll_empty).let {
                it.visibility = View.GONE
            }
            requireView().findViewById<RecyclerView>(R.id.favorite_recycler_view).let {
                it.visibility = View.VISIBLE
            }
        }
    }


    override fun onDestroy() {
        // Unregistering stops RefreshFavoriteListEvent from reaching this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Supplies the layout whose views the findViewById calls above look up.
     */
    override fun layoutView(): Int {
        return R.layout.fragment_favorite_chlid
    }
}
