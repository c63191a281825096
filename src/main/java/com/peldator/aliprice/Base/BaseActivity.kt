/*
 * Base for the app's activities: onCreate sets the subclass layout, registers the activity with
 * AppManageHelper, styles the status bar and wires view-model data and click listeners. It then
 * defers initData and initView until the main thread is first idle. Every Resources lookup is
 * density-converted, and the base context is wrapped by MultiLanguageConfig. A counted loading
 * dialog lets overlapping requests share one spinner.
 */
package com.peldator.aliprice.base

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.Looper
import com.peldator.aliprice.R
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.config.MultiLanguageConfig
import com.peldator.aliprice.view.LoadingDialog
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import androidx.appcompat.app.AppCompatActivity
import me.jessyan.autosize.AutoSizeCompat

abstract class BaseActivity :AppCompatActivity() {

    protected open val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutView())
        AppManageHelper.pushActivity(this)
        initImmersionBar()
        onViewModelData()
        onClickListener()
        // Returning false removes the handler after its first run, so initData and initView run
        // once, after onViewModelData and onClickListener have already run.
        Looper.myQueue().addIdleHandler {
            initData()
            initView()
            false
        }
    }

    override fun getResources(): Resources {
        // Conversion is reapplied on every call, so any code that resets the density is overridden
        // the next time resources are read.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources()) // 统一适应不同手机分辨率
        return super.getResources()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(MultiLanguageConfig.attachBaseContext(newBase))
    }

    /**
     * 设置顶部状态栏的颜色
     */
    protected open fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.colorOrange).init()
    }

    /**
     * Counts unmatched show calls. Show, show, dismiss leaves 1 and the dialog stays up; the
     * second dismiss reaches 0 and closes it. Extra dismiss calls stop at 0.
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
    /**
     * Finishes only the action the layout is currently in; a null or idle layout is left alone.
     */
    protected fun finishFreshAndLoad(smartRefreshLayout: SmartRefreshLayout?) {
        if (smartRefreshLayout != null) {
            if (smartRefreshLayout?.state == RefreshState.Refreshing) {
                smartRefreshLayout?.finishRefresh()
            }
            if (smartRefreshLayout?.state == RefreshState.Loading) {
                smartRefreshLayout?.finishLoadMore()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Closes the dialog whatever the counter holds.
        loadingDialog.dismiss()
        AppManageHelper.finishActivity(this)
    }

    protected abstract fun initData()
    protected abstract fun initView()
    protected abstract fun layoutView(): Int
    protected abstract fun onViewModelData()
    protected abstract fun onClickListener()

}
