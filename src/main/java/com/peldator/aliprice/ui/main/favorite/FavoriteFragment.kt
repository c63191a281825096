/*
 * Shows a favourites screen with two tabs, "last added" and "price dropped", over a view pager
 * that the tab selection drives. EventBus events set or lower the two counts, and changeTab writes
 * them into the tab labels. A sticky ReaderOrders event shows an icon on the price-dropped tab.
 * Selecting that tab hides the icon and posts UnReaderOrders. The fragment registers for events in
 * initData and unregisters in onDestroy.
 */
package com.peldator.aliprice.ui.main.favorite

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.peldator.aliprice.R
import com.peldator.aliprice.base.BaseFragment
import com.peldator.aliprice.base.BaseViewPagerAdapter
import com.peldator.aliprice.event.DeleteFavoriteCount
import com.peldator.aliprice.event.FavoriteCount
import com.peldator.aliprice.event.ReaderOrders
import com.peldator.aliprice.event.UnReaderOrders
import com.peldator.aliprice.utils.ALogUtils
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_favorite.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FavoriteFragment : BaseFragment() {
    override fun layoutView(): Int {
        return R.layout.fragment_favorite
    }

    /**
     * Set in initView from the custom tab view; until then the safe calls in changeTab skip them.
     */
    var ivDropTab: ImageView? = null

    var tvDropTab: TextView? = null

    private var mFavoriteCount = 0

    private var mDropCount = 0

    /**
     * 是否在降价标签上显示提示图标
     */
    private var isReaderOrder = false

    /**
     * The list order gives the pager index: 0 is LastAddedFragment and 1 is PriceDropFragment,
     * which matches the tab order added in initView.
     */
    private val mFragments: ArrayList<Fragment> by lazy {
        arrayListOf(LastAddedFragment(), PriceDropFragment())
    }
    private val viewPagerAdapter: BaseViewPagerAdapter by lazy {
        BaseViewPagerAdapter(childFragmentManager, mFragments)
    }

    /**
     * Labels start without counts until the first FavoriteCount arrives and changeTab writes them
     * into these tabs.
     */
    override fun initView() {
        favorite_tab_layout.addTab(
            favorite_tab_layout.newTab().setText(getString(R.string.lastadd))
        )

        val dropTab = favorite_tab_layout.newTab();
        // A custom view lets the icon sit beside the label, so this tab's text is set on
        // tvDropTab, not with Tab.setText.
        val customView = View.inflate(mActivity, R.layout.layout_tab_price_dropped, null)
        ivDropTab = customView.findViewById(R.id.layout_tab_iv_price_dropped)
        tvDropTab = customView.findViewById(R.id.layout_tab_tv_price_dropped)
        tvDropTab?.text = getString(R.string.pricr_dropped)

        dropTab.customView = customView
        favorite_tab_layout.addTab(dropTab)

        favorite_no_scroll_view_pager.adapter = viewPagerAdapter
    }

    override fun initData() {
        // A ReaderOrders event posted before this call still arrives here, because that subscriber
        // is sticky.
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun favoriteCount(favoriteCount: FavoriteCount) {
        mFavoriteCount = favoriteCount.allCount
        mDropCount = favoriteCount.dropCount

        changeTab()
    }

    @Subscribe
    fun deleteFavoriteCount(deleteFavoriteCount: DeleteFavoriteCount) {
        // Subtracts without a floor: counts 10 and 3 minus a deletion of 2 with 1 dropped give 8
        // and 2.
        mFavoriteCount -= deleteFavoriteCount.deleteCount
        mDropCount -= deleteFavoriteCount.deleteDropCount
        changeTab()
    }

    @Subscribe(sticky = true)
    fun isReader(readerOrders: ReaderOrders) {
        ALogUtils.e("isReader", "--------------------")
        isReaderOrder = true

        changeTab()
    }

    /**
     * Writes the current counts into both tab labels; the tabs stay, so the selected one stays
     * selected.
     */
    private fun changeTab() {
        favorite_tab_layout.getTabAt(0)?.text = getString(R.string.lastadd) + " (" + mFavoriteCount + ")"

        // This only turns the icon on; onTabSelected is the only place that hides it.
        if (isReaderOrder) ivDropTab?.visibility = View.VISIBLE

        tvDropTab?.text = getString(R.string.pricr_dropped) + " (" + mDropCount + ")"
    }

    override fun viewListener() {
        favorite_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {


            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                ALogUtils.e("================", tab.position.toString())
                // Position 1 is the price-dropped tab, so opening it clears the icon and tells
                // subscribers it was read.
                if (tab.position == 1) {
                    ivDropTab?.visibility = View.GONE
                    isReaderOrder = false
                    EventBus.getDefault().post(UnReaderOrders())
                }
                // Tab positions map one to one onto pager items.
                favorite_no_scroll_view_pager.currentItem = tab.position
            }

        })
    }

    override fun onViewModelData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
