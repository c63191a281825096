/*
 * A right-side drawer popup where the user picks one sort method and one or more web sites, then
 * passes both to a listener. onCreate calls initData, which fills the two lists in a coroutine and
 * attaches the list adapters only once both are filled. sameSort holds the current sort choice and
 * is updated by selectNotify, from list clicks or from callers. The OK button joins the web-site
 * adapter's selected entries with commas and sends them with sameSort. dismiss cancels the loading
 * job, so it relies on onCreate having run first.
 */
package com.peldator.aliprice.ui.goods.same

import android.content.Context
import com.peldator.aliprice.R
import com.peldator.aliprice.adapter.DrawSortLvAdapter
import com.peldator.aliprice.adapter.DrawWebSiteLvAdapter
import com.peldator.aliprice.bean.SameDrawRightSortBean
import com.peldator.aliprice.bean.SameDrawRightWebSiteBean
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.clickDelay
import com.lxj.xpopup.core.DrawerPopupView
import kotlinx.android.synthetic.main.draw_search_result.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SameDrawRightLayout: DrawerPopupView {
    companion object{
        val TAG = SameDrawRightLayout::class.java.simpleName
    }
    /**右边抽屉数据开始**/
    private val sameDrawSort: ArrayList<SameDrawRightSortBean> by lazy {
        ArrayList<SameDrawRightSortBean>()
    }
    private val sameDrawWebSite:ArrayList<SameDrawRightWebSiteBean> by lazy {
        ArrayList<SameDrawRightWebSiteBean>()
    }
    private val drawSortAdapter:DrawSortLvAdapter by lazy {
        DrawSortLvAdapter(context,sameDrawSort)
    }
    private val drawWebSiteAdapter:DrawWebSiteLvAdapter by lazy {
        DrawWebSiteLvAdapter(context,sameDrawWebSite)
    }
    /**
     * Starts at 1, the number of the first sort entry built in initData.
     */
    private var sameSort = 1//默认
    /**
     * Assigned only in initData; dismiss reads it, so dismissing before onCreate would throw an
     * uninitialized-property error.
     */
    private lateinit var job: Job
    /**右边抽屉数据结束**/

    private var drawRightBtnClickLister: DrawRightBtnClickLister? = null

    /**
     * Receives the sort number and the selected sites as one comma-separated string.
     */
    interface DrawRightBtnClickLister {
        fun onDrawRigth(sortMethod: Int,webSite: String)
    }

    constructor(context: Context) : super(context)

    override fun getImplLayoutId(): Int {
        return R.layout.draw_search_result
    }
    override fun onCreate() {
        super.onCreate()
        initData()
        draw_search_result_btn_right_cancel.clickDelay {
            //关闭
            ALogUtils.e(TAG, "右边关闭")
            dismiss()
        }
        // With no listener set, the click does nothing and the drawer stays open.
        draw_search_result_btn_right_ok.clickDelay {
            drawRightBtnClickLister?.let {
                val growString = drawWebSiteAdapter.selectList
                // With nothing selected, the click returns without notifying and the drawer stays
                // open.
                if (growString.isEmpty()) {
                    return@clickDelay
                }
                val sb = StringBuffer()
                for (s in growString) {
                    sb.append(s)
                    sb.append(",")
                }
                // Each entry is followed by a comma and the last comma is then removed, so
                // selections A and B give "A,B". deleteCharAt needs at least one entry, which the
                // empty check above ensures.
                it.onDrawRigth(sameSort ,sb.deleteCharAt(sb.length - 1).toString())
                ALogUtils.e(TAG, "右边关闭1")
                dismiss()
            }
        }
        // Passes the clicked bean's number rather than its position, so position 2 sends 3.
        draw_search_result_list_view_sort_by.setOnItemClickListener { parent, view, position, id ->
            ALogUtils.e(TAG, "------右边排序方式$sameSort")
            selectNotify(sameDrawSort[position].number)
        }
    }
    private fun initData(){
        // Runs on the main thread so the adapters can be set on the views, while each list is
        // built on IO. Both lists are filled before the adapters are first created and attached.
        job = GlobalScope.launch(Dispatchers.Main) {
            //排序方式数据
            sameDrawSort.addAll(withContext(Dispatchers.IO) {
                arrayListOf(
                    SameDrawRightSortBean(context.getString(R.string.best_match), 1),
                    SameDrawRightSortBean(context.getString(R.string.price_hight), 2),
                    SameDrawRightSortBean(context.getString(R.string.price_low), 3),
                    SameDrawRightSortBean(context.getString(R.string.order_number), 4),
                    SameDrawRightSortBean(context.getString(R.string.seller_ratings), 5)
                )
            })
            //网站数据
            sameDrawWebSite.addAll(withContext(Dispatchers.IO) {
                arrayListOf(
                    SameDrawRightWebSiteBean("AliExpress", R.mipmap.icon_aliexpress, 18),
                    SameDrawRightWebSiteBean("Lazada", R.mipmap.logo_lazada, 24),
                    SameDrawRightWebSiteBean("GearBest", R.mipmap.logo_gearbest, 82),
                    SameDrawRightWebSiteBean("Banggood", R.mipmap.logo_banggood, 95),
                    SameDrawRightWebSiteBean("JOYBUY", R.mipmap.logo_joybuy, 40),
                    SameDrawRightWebSiteBean("JD.ID", R.mipmap.logo_jd, 41),
                    SameDrawRightWebSiteBean("Amazon", R.mipmap.logo_amazon, 23)
                )
            })

            ALogUtils.e(TAG, "sort:${sameDrawSort.size}")
            ALogUtils.e(TAG, "webSite:${sameDrawWebSite.size}")
            ALogUtils.e(TAG, "线程:${Thread.currentThread().name}")
            draw_search_result_list_view_sort_by.adapter = drawSortAdapter
            draw_search_result_list_view_web_site.adapter = drawWebSiteAdapter
        }
    }
    /**
     * Sets both the stored sort and the adapter's highlighted row, so the value sent on OK and the
     * shown selection stay the same.
     */
    fun selectNotify(sameSort:Int){
        this.sameSort = sameSort
        drawSortAdapter.selectPosition(sameSort)
        draw_search_result_list_view_sort_by.requestFocusFromTouch()
    }

    override fun dismiss() {
        super.dismiss()
        // Stops initData's coroutine if it is still loading when the drawer closes.
        job.cancel()
    }
    /**
     * Must be called before the user taps OK, or OK does nothing.
     */
    fun setDrawRightBtnClickLister(drawRightBtnClickLister:DrawRightBtnClickLister){
        this.drawRightBtnClickLister = drawRightBtnClickLister
    }
}
