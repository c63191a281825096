/*
 * Shows a paged list of favorited items in a RecyclerView, requesting pages through MainViewModel
 * and redrawing when its LiveData emits results. The page counter and sort value are shared by
 * pull-to-refresh, load-more and the EventBus refresh handler. Page 0 replaces the list, later
 * pages append to it, and a failed later page rolls the counter back. Deleting an item stores its
 * position, asks the view model to delete it, and removes the row only when the delete result
 * reports success. Favorite counts are posted on EventBus after each successful load or delete.
 */
package com.peldator.aliprice.ui.main.favorite

import android.content.Context
import android.content.Intent
import android.view.View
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
import com.peldator.aliprice.event.FavoriteCount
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_favorite_chlid.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LastAddedFragment : BaseFragment() {

    companion object {
        private val TAG = LastAddedFragment::class.java.simpleName
    }

    /**
     * Zero-based page index sent to favorite(); refresh resets it to 0, load-more increments it,
     * and a failed later page decrements it.
     */
    private var page = 0
    /**
     * Only one position is kept, so the row removed on success is the one from the most recent
     * delete click.
     */
    private var removeFavoritePosition:Int = 0

    private val lastAddedVm by lazy {
        ViewModelProviders.of(this).get(MainViewModel::class.java)
    }

    /**
     * Parsed from the asset adid.json on first use, which happens when the adapter is built, and
     * handed to the adapter.
     */
    private val adidBeans by lazy {
        val adidDatas = FileUtils.assetsFile("adid.json")
        val type = object : TypeToken<List<AdidBean>>() {}.type
        Gson().fromJson<List<AdidBean>>(adidDatas, type)
    }

    /**
     * The adapter holds this same list object, so changes made here appear on screen only after
     * favoriteRvNotify calls notifyDataSetChanged.
     */
    private val favoriteDatas: ArrayList<Items> by lazy {
        ArrayList<Items>()
    }

    private val favoriteRvAdapter by lazy {
        FavoriteRvAdapter(favoriteDatas, adidBeans, mActivity as Context, 1)
    }

    /**
     * Passed to every favorite() call in this class; nothing here changes it.
     */
    private var sort = "new"

    override fun layoutView(): Int = R.layout.fragment_favorite_chlid


    override fun initView() {
        val linearLayoutManager = LinearLayoutManager(mActivity as Context)
        favorite_recycler_view.layoutManager = linearLayoutManager

        val dDecoration = DividerItemDecoration(mActivity as Context, DividerItemDecoration.VERTICAL)
        dDecoration.setDrawable(AppCompatResources.getDrawable(mActivity as Context, R.drawable.rv_divider_view)!!)
        favorite_recycler_view.addItemDecoration(dDecoration)
        favorite_recycler_view.adapter = favoriteRvAdapter
    }

    override fun viewListener() {

        favoriteRvAdapter.setOnItemDelectClickListener(object :FavoriteRvAdapter.OnItemDeleteClickListener{

            override fun onDeleteClick(position: Int) {
                //取消收藏
                removeFavoritePosition = position
                loadingDialog.backGround()
                // The progress dialog stays up until the delFavorite observer dismisses it.
                showProgressDialog()
                lastAddedVm.deleteFavorite(favoriteDatas[position].adid, favoriteDatas[position].sku_id)
            }

            override fun onItemClick(position: Int) {
                // Only items whose expired value is 0 open the detail screen; taps on any other
                // item do nothing.
                if(favoriteDatas[position].expired==0){
                    //跳转详情
                    val intent = Intent(mActivity as Context,InsideJumpProductDetailsActivity::class.java)
                    intent.putExtra("keyword", favoriteDatas[position].real_url)
                    intent.putExtra("type", 1)
                    startActivity(intent)
                }
            }
        })

        favorite_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // canScrollVertically(-1) is false when the list is at the top, so the back-to-top
                // button hides once scrolling settles there.
                if (!recyclerView.canScrollVertically(-1)) {
                    favorite_iv_top.visibility = View.GONE
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Any vertical movement shows the button, and a callback with zero dy hides it.
                if (dy != 0) {
                    favorite_iv_top.visibility = View.VISIBLE
                } else {
                    favorite_iv_top.visibility = View.GONE
                }
            }
        })

        favorite_iv_top.clickDelay {
            favorite_recycler_view.smoothScrollToPosition(0)
            // Stops a running load-more indicator when the user jumps back to the top.
            favorite_refreshLayout.finishLoadMore()
        }

        favorite_refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 0
                lastAddedVm.favorite(page, sort = sort)
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page += 1
                lastAddedVm.favorite(page, sort = sort)
            }
        })
    }

    /**
     * Reloads the list from the first page with the stored sort.
     */
    @Subscribe
    fun refreshList(refreshFavoriteListEvent: RefreshFavoriteListEvent) {
        // With page at 0, the getFavorite observer clears the list before adding the result.
        page = 0
        lastAddedVm.favorite(page, sort = sort)
    }

    override fun initData() {
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        showProgressDialog()
        lastAddedVm.favorite(page, sort = sort)
    }

    override fun onViewModelData() {
        lastAddedVm.delFavorite.observe(this, Observer {
            disMissProgressDialog()
            ALogUtils.e(TAG, "删除数据:$it")
            // For example, a delete clicked at position 2 removes row 2 and posts
            // DeleteFavoriteCount(1, 0). On failure, an error toast is shown and the list stays as
            // it was, although it is still redrawn.
            if (it.code == Code.SUCCESS.mCode) {
                favoriteDatas.removeAt(removeFavoritePosition)
                EventBus.getDefault().post(DeleteFavoriteCount(1, 0))
            } else {
                showToast(mActivity as Context, it.error)
            }
            favoriteRvNotify()
        })

        lastAddedVm.getFavorite.observe(this, Observer {
            ALogUtils.e(TAG, "获取收藏列表:${it.data}")
            if (it.code == Code.SUCCESS.mCode) {
                // page is read when the result arrives, so it holds whatever value the last
                // request set.
                if (page == 0) {
                    favoriteDatas.clear()
                }
                // A successful result is assumed to carry data; the !! throws if data is null.
                EventBus.getDefault().post(FavoriteCount(it.data!!.total.fav_count, it.data.total.drop_count))

                favoriteDatas.addAll(it.data.items)
            } else if (page > 0) {
                page -= 1
            }
            favoriteRvNotify()
            disMissProgressDialog()
            // Runs on both success and failure, so the refresh and load-more indicators always
            // stop.
            finishFreshAndLoad(favorite_refreshLayout)
        })
    }

    private fun favoriteRvNotify() {
        favoriteRvAdapter.notifyDataSetChanged()
        // Shows the empty-state view in place of the list whenever no items remain, whether after
        // a delete or after a load.
        if (favoriteDatas.size == 0) {
            favorite_ll_empty.visibility = View.VISIBLE
            favorite_recycler_view.visibility = View.GONE
        } else {
            favorite_ll_empty.visibility = View.GONE
            favorite_recycler_view.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
