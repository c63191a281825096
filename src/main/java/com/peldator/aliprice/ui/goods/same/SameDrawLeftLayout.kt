/*
 * A side drawer that shows similar-item categories from the list passed in and reports the chosen
 * category's num when OK is pressed. The adapter shares that list, so notifyAdapter refills it in
 * place and then refreshes the view. The current choice lives in sameDrawLeftNum, which is set
 * either by tapping a row or by selectNotify. It is handed to the listener only on OK, and only if
 * a listener is set.
 */
package com.peldator.aliprice.ui.goods.same

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import com.peldator.aliprice.R
import com.peldator.aliprice.adapter.SameDrawLeftLvAdapter
import com.peldator.aliprice.bean.SameDrawLeftBean
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.ImageLoadUtils
import com.peldator.aliprice.utils.clickDelay
import com.lxj.xpopup.core.DrawerPopupView

/**
 *
 * Describe：
 * 相似款左滑菜单
 *
 */
class SameDrawLeftLayout(
    context: Context,
    private val sameDrawLeft: ArrayList<SameDrawLeftBean>
) : DrawerPopupView(context) {

    companion object {
        private val TAG = SameDrawLeftLayout::class.java.simpleName
    }

    /**
     * Created on first use, from onCreate, selectNotify or notifyAdapter, and always wraps the
     * same list instance held by this class.
     */
    private val drawLeftAdapter: SameDrawLeftLvAdapter by lazy {
        SameDrawLeftLvAdapter(
            context,
            sameDrawLeft
        )
    }

    /**
     * Starts empty, so pressing OK before any selection passes this initial value to the listener.
     */
    private var sameDrawLeftNum: String = ""
    private var drawLeftBtnClickLister: DrawLeftBtnClickLister? = null

    override fun getImplLayoutId(): Int {
        return R.layout.draw_search_by_image
    }


    override fun onCreate() {
        super.onCreate()

        /**
         * 分类种类
         */
        val lvDrawCagory = findViewById<ListView>(R.id.draw_search_by_image_list_view_categroy)
        lvDrawCagory.adapter = drawLeftAdapter
        findViewById<ListView>(R.id.draw_search_by_image_list_view_categroy).setOnItemClickListener { _, _, position, _ ->
            sameDrawLeftNum = sameDrawLeft[position].num
            // The adapter marks the selected row by num, not by position.
            drawLeftAdapter.selectPositon(sameDrawLeftNum)
        }
        /**
         * 取消
         */
        val btnLeftCancle = findViewById<Button>(R.id.draw_search_by_image_btn_left_cancel)
        btnLeftCancle.clickDelay {
            ALogUtils.e(TAG, "关闭")
            dismiss()
        }
        /**
         * 确定
         */
        val btnLeftOk = findViewById<Button>(R.id.draw_search_by_image_btn_left_ok)
        btnLeftOk.clickDelay {
            // With no listener set, OK neither reports nor dismisses, so the drawer stays open.
            drawLeftBtnClickLister?.let {
                ALogUtils.e(TAG, "关闭")
                it.onDrawLeft(sameDrawLeftNum)
                dismiss()
            }
        }
    }

    /**
     * 预览图
     */
    fun notifyImage(imagePath: String?) {
        ImageLoadUtils.load(
            getContext(),
            imagePath,
            findViewById<ImageView>(R.id.draw_search_by_iv_draw_image)
        )
    }

    /**
     * 选中分类
     */
    fun selectNotify(sameDrawLeftNum: String) {
        ALogUtils.e(TAG, "drawLayout分类id:$sameDrawLeftNum")
        this.sameDrawLeftNum = sameDrawLeftNum
        // Updates the field as well as the highlight, so a later OK reports this num even if no
        // row is tapped.
        drawLeftAdapter.selectPositon(sameDrawLeftNum)
    }

    /**
     *  分类更新
     */
    fun notifyAdapter(sameDrawLeft: ArrayList<SameDrawLeftBean>) {
        // Filled in place rather than reassigned because the adapter reads this same list.
        this.sameDrawLeft.clear()
        this.sameDrawLeft.addAll(sameDrawLeft)
        drawLeftAdapter.notifyDataSetChanged()
    }


    /**
     * 分类确定按钮
     */
    fun setDrawLeftBtnClickLister(drawLeftBtnClickLister: DrawLeftBtnClickLister) {
        this.drawLeftBtnClickLister = drawLeftBtnClickLister
    }

    /**
     * 分类确定按钮
     */
    interface DrawLeftBtnClickLister {
        fun onDrawLeft(categroy: String)
    }
}
