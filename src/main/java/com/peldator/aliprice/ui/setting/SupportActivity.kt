/*
 * A support screen where the user enters a message and an e-mail address and submits them through
 * SupportViewModel. Each keystroke in either field stores the latest text in a field and re-runs
 * dataVerification, which switches the submit button on or off. Tapping submit shows a progress
 * dialog and calls supportVm.support. The observers set up in onViewModelData close that dialog
 * and either reveal the success layout or show a toast with the error.
 */
package com.peldator.aliprice.ui.setting

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.peldator.aliprice.R
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.showToast
import com.peldator.aliprice.ui.setting.viewmodel.SupportViewModel
import com.peldator.aliprice.utils.ValidateUtil
import com.peldator.aliprice.utils.clickDelay
import com.gyf.immersionbar.ImmersionBar

class SupportActivity : BaseActivity() {
    /**
     * Created lazily on first access and scoped to this activity, so the listeners and the
     * observers share one view model instance.
     */
    private val supportVm by lazy {
        ViewModelProviders.of(this)[SupportViewModel::class.java]
    }

    /**
     * Both fields stay null until the user first types in the matching field, and afterwards they
     * hold that field's latest text.
     */
    private var email: String? = null
    private var message: String? = null


    override fun layoutView(): Int = R.layout.activity_support

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorOrange)
            .keyboardEnable(true)
            .init()
    }

    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.include_tool_bar_tv_text_title)
        tvTitle.text = getString(R.string.support)
        // The content container starts hidden, and no code in this class makes it visible again.
        findViewById<LinearLayout>(R.id.supportContentView).visibility = View.GONE
    }

    override fun initData() {

    }


    override fun onClickListener() {
        val ivFinish = findViewById<ImageView>(R.id.include_tool_bar_iv_left_finish)
        ivFinish.clickDelay {
            AppManageHelper.finishActivity(this)
        }
        val etMessage = findViewById<EditText>(R.id.support_et_message)
        etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                message = s.toString()
                // The check runs on every change, so the button reflects the current state of both
                // fields at each keystroke.
                dataVerification()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        val etEmail = findViewById<EditText>(R.id.support_et_email)
        etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                email = s.toString()
                dataVerification()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        val support = findViewById<TextView>(R.id.support_tv_submit)
        support.clickDelay {
            showProgressDialog()
            // The non-null assertions depend on dataVerification, which enables this button only
            // after both fields hold text.
            supportVm.support(email!!, message!!)
        }
    }


    /**
     * Enables submit only when a message and a valid e-mail are entered.
     */
    private fun dataVerification() {
        val support = findViewById<TextView>(R.id.support_tv_submit)
        // The message only has to be non-empty, while the e-mail must be non-blank and valid. A
        // message of just spaces therefore passes, but an e-mail of just spaces keeps the button
        // disabled.
        if (message.isNullOrEmpty() || email.isNullOrBlank()
            || !ValidateUtil.isValidEmail(email)
        ) {
            support.isEnabled = false
        } else {
            support.isEnabled = true
        }
    }

    override fun onViewModelData() {
        supportVm.apply {
            support.observe(this@SupportActivity) {
                // The emitted value is not used. Any emission counts as success and reveals the
                // success layout.
                disMissProgressDialog()
                //show status
                findViewById<LinearLayout>(R.id.support_ll_succeed).visibility = View.VISIBLE
            }
            errorMsg.observe(this@SupportActivity) {
                disMissProgressDialog()
                // When the error message is null, the generic network-error string is shown
                // instead.
                showToast(this@SupportActivity, it ?: getString(R.string.net_error))
            }
        }
    }


    companion object {
        private val TAG = javaClass.simpleName
    }
}
