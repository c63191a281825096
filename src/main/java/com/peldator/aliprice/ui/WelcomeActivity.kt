/*
 * Splash screen that decides which screen the app opens first. A main-thread coroutine reads the
 * "launch" preference on the IO dispatcher. While that value is true, which is its default when
 * unset, the guide opens after 3 s; this file never writes that key. Otherwise the stored
 * last-open time is read and replaced with the current time. The main screen then opens, with a 3
 * s wait only when at least 24 hours have passed. The job is kept so onDestroy can cancel it.
 */
package com.peldator.aliprice.ui

import android.content.Intent

import com.peldator.aliprice.R
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.ui.main.MainActivity
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.SpUtils
import com.gyf.immersionbar.ImmersionBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @packName :  com.peldator.aliprice.ui
 * @describe :  启动页
 */
class WelcomeActivity : BaseActivity() {
    companion object {
        val TAG = WelcomeActivity::class.java.simpleName
    }

    /**
     * Holds the launch coroutine; it stays null until initData runs.
     */
    private var job: Job? = null
    override fun layoutView(): Int {
        return R.layout.activity_splash
    }

    override fun onViewModelData() {

    }

    override fun initView() {

    }

    override fun initData() {
        // On the main thread, so the screens start from there; onDestroy cancels the job, so a splash
        // the user has left opens nothing.
        job = GlobalScope.launch(Dispatchers.Main) {
            val isGuide = withContext(Dispatchers.IO) {
                SpUtils.value("launch", true) as Boolean
            }
            if (isGuide) {
                delay(3000)
                startActivity(Intent(this@WelcomeActivity, GuideActivity::class.java))
                AppManageHelper.finishActivity(this@WelcomeActivity)
                ALogUtils.e(TAG, "打开引导页")
            } else {
                // 距上次打开是否已超过24小时，并记录本次打开时间
                val isDelay = withContext(Dispatchers.IO) {
                    // A missing time reads as 0, so the first check after install always counts as
                    // more than 24 hours.
                    val spTime = SpUtils.value("spLaunchTime", 0L) as Long
                    val launchTime = System.currentTimeMillis()
                    ALogUtils.e(TAG, "计算出上次打开时间:$spTime;当前时间:$launchTime")
                    SpUtils.putValue("spLaunchTime", launchTime)
                    // 24 * 60 * 60 * 1000 = 86,400,000 ms; a last open at 1,000,000 and a current
                    // time of 50,000,000 give 49,000,000, so no delay.
                    launchTime - spTime >= 24 * 60 * 60 * 1000
                }
                ALogUtils.e(TAG, "是否超过24小时:$isDelay")
                if (isDelay) {
                    delay(3000)
                    ALogUtils.e(TAG, "超出24小时，延迟3s")
                }
                startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                AppManageHelper.finishActivity(this@WelcomeActivity)
                ALogUtils.e(TAG, "跳转")
            }
        }
    }

    /**
     * Makes the status bar transparent over the splash layout and lets ImmersionBar adjust the
     * layout for the soft keyboard.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .keyboardEnable(true)
            .init()
    }

    override fun onClickListener() {

    }

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }
}
