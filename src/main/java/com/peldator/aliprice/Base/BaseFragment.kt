/*
 * Base for the app's fragments that inflates the layout once and keeps it across view recreation.
 * It runs its setup hooks once, when the view exists and the fragment has resumed. The hooks run
 * in the order initView, initData, onViewModelData, viewListener. It also provides the same
 * counted loading dialog as the activity base, and a helper that ends pull-to-refresh and
 * load-more and sets whether more can be loaded.
 */
package com.peldator.aliprice.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.peldator.aliprice.view.LoadingDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState

abstract class BaseFragment : Fragment() {
    /**
     * Kept after the first inflation; a later onCreateView detaches it from its old parent and
     * returns it again, so the setup hooks are not rerun.
     */
    protected var layoutView: View? = null //布局视图
    private var isDataLoaded = false //数据是否已经加载
    private var isVisibleToUser = false //视图是否可见状态
    private var isViewCreated = false //视图是否已经创建
    lateinit var mActivity: Activity
    protected open val loadingDialog: LoadingDialog by lazy { LoadingDialog(mActivity) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // loadingDialog is lazy and built from mActivity, so it must not be touched before
        // onAttach.
        mActivity = activity as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (layoutView == null) {
            layoutView = inflater!!.inflate(layoutView(), container, false)
            isViewCreated = true
            tryLoadData()
        } else {
            val parent = layoutView!!.parent as? ViewGroup
            parent?.removeView(layoutView)
        }
        return layoutView
    }

    private fun tryLoadData() {
        // All three flags are needed. On first creation, onCreateView comes before onResume with
        // isVisibleToUser still false, so loading normally starts from onResume.
        if (isViewCreated && isVisibleToUser && !isDataLoaded) {
            initView()
            initData()
            onViewModelData()
            viewListener()
            isDataLoaded = true
        }
    }

    override fun onResume() {
        super.onResume()
        // After the first load, later resumes skip this block; isVisibleToUser is never reset.
        if (!isDataLoaded) {
            isVisibleToUser = true
            tryLoadData()
        }
    }

    /**
     * With the flag false, load-more ends up enabled. With it true, any refresh or load is
     * finished and load-more is then disabled.
     */
    protected fun finishFreshAndLoad(smartRefreshLayout: SmartRefreshLayout?, isFinishLoadMoreWithNoMoreData: Boolean = false) {
        if (smartRefreshLayout != null) {
            if (smartRefreshLayout?.state == RefreshState.Refreshing) {
                smartRefreshLayout?.finishRefresh()
                if (!isFinishLoadMoreWithNoMoreData) {
                    smartRefreshLayout?.setEnableLoadMore(true)
                }
            }
            if (smartRefreshLayout?.state == RefreshState.Loading) {
                smartRefreshLayout?.finishLoadMore()
            }
            if (isFinishLoadMoreWithNoMoreData) {
                smartRefreshLayout?.setEnableLoadMore(false)
            } else {
                smartRefreshLayout?.setEnableLoadMore(true)
            }
        }
    }
    /**
     * Show, show, dismiss leaves 1 and the dialog up; only reaching 0 closes it.
     */
    private var dialogDisplayTimes = 0
    fun showProgressDialog() {
        dialogDisplayTimes++
        loadingDialog.show()
    }
    fun disMissProgressDialog() {
        if (dialogDisplayTimes != 0) {
            dialogDisplayTimes--
        }
        if (dialogDisplayTimes == 0) {
            loadingDialog.dismiss()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Closes the dialog regardless of the counter.
        loadingDialog.dismiss()
    }
    protected abstract fun initView()
    protected abstract fun layoutView(): Int
    protected abstract fun viewListener()
    protected abstract fun initData()
    protected abstract fun onViewModelData()
}
