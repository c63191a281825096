/*
 * Shows whether notifications are enabled as a single switch, and opens the page given by
 * startNotificationPage when the switch or its row is tapped. The state is read again in every
 * onResume, and the result reaches the switch through the isNotificationEnable LiveData observed
 * in onViewModelData. Because of this, returning from that page refreshes the switch.
 */
package com.peldator.aliprice.ui.setting

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.peldator.aliprice.R
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.ui.setting.viewmodel.NotificationsViewModel
import com.peldator.aliprice.utils.clickDelay

class NotificationsActivity : BaseActivity() {

    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(NotificationsViewModel::class.java)
    }

    override fun layoutView(): Int = R.layout.activity_notifications

    override fun initView() {
        findViewById<TextView>(R.id.include_tool_bar_tv_text_title).text = getString(R.string.Notifications)
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // The check runs here rather than in initData, so any change made on the other page while
        // this screen was paused shows up on return.
        mViewModel.isNotificationEnabled(this@NotificationsActivity)
    }

    override fun onClickListener() {
        findViewById<ImageView>(R.id.include_tool_bar_iv_left_finish).clickDelay {
            AppManageHelper.finishActivity(this)
        }

        // A tap opens the page instead of toggling the setting here. The switch's checked state is
        // only set from isNotificationEnable in the observer below.
        findViewById<Switch>(R.id.notification_switch_first).clickDelay {
            mViewModel.startNotificationPage(this)
        }

        findViewById<RelativeLayout>(R.id.notification_rl_first).clickDelay {
            mViewModel.startNotificationPage(this)
        }

    }

    override fun onViewModelData() {
        mViewModel.isNotificationEnable.observe(this, Observer {
            findViewById<Switch>(R.id.notification_switch_first).isChecked = it
        })

    }

}
