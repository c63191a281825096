/*
 * Shows the recently viewed goods held by MainViewModel, with a guide image and help link in place
 * of the list when it is empty. Loading is requested by allCacheGoods on start, on pull-to-refresh
 * and on each RefreshRecentlyListEvent. The allGoods observer then refills cacheGoods, and
 * notifyDataSetChange switches between the list and the empty view before redrawing the adapter.
 * cacheGoods is a val handed to RecentlyRvAdapter at construction, so it is cleared and refilled
 * rather than reassigned.
 */
package com.peldator.aliprice.ui.main.search

import android.content.Intent
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peldator.aliprice.R
import com.peldator.aliprice.adapter.RecentlyRvAdapter
import com.peldator.aliprice.base.BaseFragment
import com.peldator.aliprice.bean.AdidBean
import com.peldator.aliprice.bean.ProductDetailsInfoBean
import com.peldator.aliprice.event.RefreshRecentlyListEvent
import com.peldator.aliprice.ui.main.MainViewModel
import com.peldator.aliprice.ui.setting.HowToUseActivity
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.FileUtils
import com.peldator.aliprice.utils.StartActivityUtils
import com.peldator.aliprice.utils.clickDelay
import com.peldator.aliprice.ui.goods.InsideJumpProductDetailsActivity
import com.peldator.aliprice.view.DialogUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_recently.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 最近使用
class RecentlyFragment : BaseFragment() {

    companion object {
        private val TAG = RecentlyFragment::class.java.simpleName
    }

    /**
     * Scoped to this fragment through ViewModelProviders.of(this) and created on first access,
     * which is initData or onViewModelData, whichever runs first.
     */
    private val recentlyVm: MainViewModel by lazy {
        ViewModelProviders.of(this).get(MainViewModel::class.java)
    }

    override fun layoutView() = R.layout.fragment_recently

    // 广告id
    private val adIdBeans by lazy {
        // Parsed once, when cacheRvAdapter is first built; the TypeToken keeps the generic
        // List<AdidBean> type that Gson would otherwise lose.
        val adIdStr = FileUtils.assetsFile("adid.json")
        Gson().fromJson<List<AdidBean>>(adIdStr, object : TypeToken<List<AdidBean>>() {}.type)
    }

    // 缓存的物品
    val cacheGoods by lazy { arrayListOf<ProductDetailsInfoBean>() }
    // 缓存的RvAdapter
    private val cacheRvAdapter by lazy {
        // First touched in initView, so the adapter exists before viewListener attaches its item
        // listener.
        RecentlyRvAdapter(cacheGoods, adIdBeans, mActivity)
    }

    override fun initView() {
        // Only pull-to-refresh is used; the list is loaded whole, with no paging.
        recently_smart_refresh.setEnableLoadMore(false)
        recently_recycler_view.layoutManager = LinearLayoutManager(mActivity)
        val decoration = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(AppCompatResources.getDrawable(mActivity, R.drawable.rv_divider_view)!!)
        recently_recycler_view.addItemDecoration(decoration)
        recently_recycler_view.adapter = cacheRvAdapter
        // 空视图引导图
        Glide.with(this)
            .load(R.drawable.app_guide)
            .into(layout_recently_empty_iv)
    }

    override fun viewListener() {
        // 浏览商品
        layout_recently_empty_iv.clickDelay {
            StartActivityUtils.toAppWithUrl(
                mActivity,
                "aliexpress://home",
                "https://www.aliexpress.com"
            )
        }
        // 如何使用
        layout_recently_empty_tv.clickDelay { startActivity(Intent(mActivity, HowToUseActivity::class.java)) }
        recently_smart_refresh.setOnRefreshListener {
            // 刷新,重新获取数据
            recentlyVm.allCacheGoods(mActivity)
        }
        recently_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any vertical movement, up or down, shows the back-to-top button; a callback with
                // dy of 0 hides it.
                if (dy != 0) {
                    recently_iv_top.visibility = View.VISIBLE
                } else {
                    recently_iv_top.visibility = View.GONE
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 已滚动到顶部时隐藏回到顶部按钮
                if (!recyclerView.canScrollVertically(-1)) {
                    recently_iv_top.visibility = View.GONE
                }
            }

        })
        recently_iv_top.clickDelay {
            recently_recycler_view.smoothScrollToPosition(0)
            recently_smart_refresh.finishLoadMore()
        }
        // 删除和条目点击事件
        cacheRvAdapter.setOnItemDelectClickListener(object : RecentlyRvAdapter.OnItemDeleteClickListener {

            override fun onDeleteClick(position: Int) {
                // 确认后删除该条数据，然后刷新
                DialogUtil.showDialogButtons(mActivity, getString(R.string.dialog_messge), {
                    // The goods are deleted through the view model before removeAt, so the same
                    // item is sent for deletion that the dialog confirmed. For example, deleting
                    // position 2 of 5 items passes cacheGoods[2], then leaves 4 in the list;
                    // removing the last item turns on the empty view.
                    recentlyVm.deleteGoods(mActivity, cacheGoods[position])
                    cacheGoods.removeAt(position)
                    notifyDataSetChange()
                })
            }

            override fun onItemClick(position: Int) {
                // 跳转商品详情界面
                startActivity(Intent(mActivity, InsideJumpProductDetailsActivity::class.java).apply{
                    // Keys read by InsideJumpProductDetailsActivity: the product url, the time it
                    // was recorded and its shown price.
                    putExtra("keyword", cacheGoods[position].real_url)
                    putExtra("updateTime", cacheGoods[position].searchTime)
                    putExtra("money", cacheGoods[position].show_price.price)
                })
            }

        })
    }

    /**
     * Events are delivered on the main thread whichever thread posted them, so the view model call
     * runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCache(refreshRecentlyListEvent: RefreshRecentlyListEvent) {
        ALogUtils.e(TAG, "接收到刷新数据通知")
        recentlyVm.allCacheGoods(mActivity)
    }

    override fun initData() {
        // Registered before the first load, so a refresh event posted during that load is not
        // missed; onDestroy removes the registration.
        EventBus.getDefault().register(this)
        recentlyVm.allCacheGoods(mActivity)
    }

    override fun onViewModelData() {
        // 观察最近的商品数据
        recentlyVm.allGoods.observe(this, Observer {
            // Stops the refresh spinner on every result, whether the data came from
            // pull-to-refresh or another request.
            finishFreshAndLoad(recently_smart_refresh)
            cacheGoods.clear()
            cacheGoods.addAll(it)
            notifyDataSetChange()
        })
    }

    /**
     * Shows the list when it has goods; otherwise shows the empty view and also hides the
     * back-to-top button, which no scroll event would clear.
     */
    private fun notifyDataSetChange() {
        if (cacheGoods.isNotEmpty()) {
            layout_recently_empty.visibility = View.GONE
            recently_recycler_view.visibility = View.VISIBLE
        } else {
            layout_recently_empty.visibility = View.VISIBLE
            recently_iv_top.visibility = View.GONE
            recently_recycler_view.visibility = View.GONE
        }
        cacheRvAdapter.notifyDataSetChanged()
    }


    override fun onDestroy() {
        // Unregistered here to match the register call in initData.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
