/*
 * Runs a password-reset screen. Each edit of the email field stores its text and enables submit
 * only if ValidateUtil accepts it. Submit swaps the button for a spinning loader and asks the view
 * model to reset the password for that email. Two LiveData observers end the wait: success swaps
 * the find-password panel for the success panel, and an error brings back the submit button and
 * shows the message. The login link returns the typed email to the caller as the "email" extra
 * with RESULT_OK.
 */
package com.peldator.aliprice.ui.setting

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.peldator.aliprice.R
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.ui.setting.viewmodel.ForgetPassWordViewModel
import com.peldator.aliprice.utils.ValidateUtil
import com.peldator.aliprice.utils.clickDelay
import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : BaseActivity() {

    // Scoped to this activity through ViewModelProviders, so the same instance outlives
    // configuration changes.
    private val forgetPasswordVM: ForgetPassWordViewModel by lazy {
        ViewModelProviders.of(this).get(ForgetPassWordViewModel::class.java)
    }
    // Loaded once and shared by startAnim, stopAnim and onDestroy, so all three act on the same
    // Animation object.
    private val anim: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.loading)
    }
    // Holds the field's latest text. It stays null until the first edit, and the submit handler
    // dereferences it with !!.
    private var email: String? = null

    override fun layoutView() = R.layout.activity_forget_password

    override fun initView() {
        include_tool_bar_tv_text_title.text = getString(R.string.forget_password)
        password_ll_content.visibility = View.GONE
        // Attaches the animation to the loader image here, but it only runs once startAnim calls
        // startAnimation.
        forget_iv_loading.animation = anim
    }

    override fun initData() {
    }

    override fun onClickListener() {
        include_tool_bar_iv_left_finish.clickDelay {
            AppManageHelper.finishActivity(this)
        }

        //添加监听 EditText
        forget_password_et_email.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                email = s.toString()
                // Re-checked on every change, so deleting characters or typing an invalid address
                // disables submit again.
                forget_password_tv_submit.isEnabled = ValidateUtil.isValidEmail(email)
            }

            override fun afterTextChanged(s: Editable) {
            }

        })

        //忘记密码
        forget_password_tv_submit.clickDelay {
            // Hides the submit button until one of the observers calls stopAnim, so the same
            // request can't be sent twice while waiting.
            startAnim()
            forgetPasswordVM.restPassWord(email!!)
        }

        //带着邮箱返回登录
        forget_password_tv_login.clickDelay {
            val intent = Intent()
            // The extra is null if nothing was typed.
            intent.putExtra("email", email)
            setResult(Activity.RESULT_OK, intent)
            AppManageHelper.finishActivity(this)
        }
    }

    override fun onViewModelData() {
        // Leaves the submit button visible again, though it sits inside the find-password panel
        // that this hides.
        forgetPasswordVM.restPwd.observe(this, Observer {
            stopAnim()
            forget_password_ll_succeed.visibility = View.VISIBLE
            forget_password_ll_find_pw.visibility = View.GONE
        })

        forgetPasswordVM.errMessage.observe(this, Observer {
            stopAnim()
            // A null or blank error message falls back to the generic network-error string.
            forget_password_tv_hint.text = if (it.isNullOrBlank()) getString(R.string.net_error) else it
        })

    }

    private fun startAnim() {
        forget_iv_loading.startAnimation(anim)
        forget_password_tv_submit.visibility = View.GONE
        forget_ll_loading.visibility = View.VISIBLE
    }

    private fun stopAnim() {
        forget_iv_loading.clearAnimation()
        forget_password_tv_submit.visibility = View.VISIBLE
        forget_ll_loading.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the loader if the activity is destroyed while a request is still pending.
        forget_iv_loading.clearAnimation()
    }


}
