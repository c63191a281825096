/*
 * Shows a change-password screen with three password fields: the current one, a new one and its
 * confirmation. Each field has an eye checkbox that switches it between masked and plain text, and
 * a text watcher that copies its text into a field of this class. After each edit,
 * afterVerification enables the change button only while all three values are non-blank. Clicking
 * the button shows a progress dialog and passes the three values to ChangePasswordViewModel. The
 * observers registered in onViewModelData close that dialog and show either the success layout or
 * an error dialog.
 */
package com.peldator.aliprice.ui.setting

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.peldator.aliprice.R
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.ui.setting.viewmodel.ChangePasswordViewModel
import com.peldator.aliprice.utils.SpUtils
import com.peldator.aliprice.utils.clickDelay
import com.peldator.aliprice.view.DialogUtil
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity() {
    // Latest text of each input, written only by the watchers below. Each stays null until its
    // field is first edited, and afterVerification keeps the change button disabled while any of
    // them is null or blank.
    private var password: String? = null
    private var newPassword: String? = null
    private var goOnNewPassword: String? = null

    // The ViewModel is resolved lazily on first use through ViewModelProviders scoped to this
    // activity, so both the click handler and the observers reach the same instance.
    private val changePwdVm by lazy { (ViewModelProviders.of(this)[ChangePasswordViewModel::class.java]) }

    override fun layoutView(): Int = R.layout.activity_change_password

    override fun initView() {
        include_tool_bar_tv_text_title.text = getString(R.string.change_pw)
    }

    override fun onClickListener() {
        //原密码的显示与隐藏
        change_pwd_cb_eye.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Checked shows the current password as plain text, and unchecked masks it again.
                change_pwd_et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                change_pwd_et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            //切换后将EditText光标置于末尾
            change_pwd_et_password.setSelection(change_pwd_et_password.text.length)
        }
        //新密码的显示与隐藏
        change_pwd_new_cb_eye.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                change_pwd_new_et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                change_pwd_new_et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            //切换后将EditText光标置于末尾
            change_pwd_new_et_password.setSelection(change_pwd_new_et_password.text.length)
        }
        //确认新密码
        change_pwd_new_goon_cb_eye.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                change_pwd_et_goon_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                change_pwd_et_goon_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            //切换后将EditText光标置于末尾
            change_pwd_et_goon_password.setSelection(change_pwd_et_goon_password.text.length)
        }
        //输入密码监听
        change_pwd_et_password.addTextChangedListener(object : TextWatcher {
            // When the field becomes empty, the eye is hidden and the field is forced back to
            // masked, so the next text typed is masked whatever state the checkbox is in.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    change_pwd_cb_eye.visibility = View.GONE
                    //重置密码框的style
                    change_pwd_et_password.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    change_pwd_cb_eye.visibility = View.VISIBLE
                }
                password = s.toString()
                // Runs on every edit, so the change button follows the live contents of all three
                // fields.
                afterVerification()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        //输入新密码监听
        change_pwd_new_et_password.addTextChangedListener(object : TextWatcher {
            // Same handling as the current-password watcher, applied to the new-password field and
            // its eye.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    change_pwd_new_cb_eye.visibility = View.GONE
                    //重置密码框的style
                    change_pwd_new_et_password.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    change_pwd_new_cb_eye.visibility = View.VISIBLE
                }
                newPassword = s.toString()
                afterVerification()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        //输入确认新密码监听
        change_pwd_et_goon_password.addTextChangedListener(object : TextWatcher {
            // Same handling again, for the confirmation field and its eye.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    change_pwd_new_goon_cb_eye.visibility = View.GONE
                    //重置密码框的style
                    change_pwd_et_goon_password.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    change_pwd_new_goon_cb_eye.visibility = View.VISIBLE
                }
                goOnNewPassword = s.toString()
                afterVerification()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        include_tool_bar_iv_left_finish.clickDelay {
            AppManageHelper.finishActivity(this)
        }
        // The progress dialog opened here is dismissed only by one of the two observers in
        // onViewModelData.
        change_pwd_tv_change.clickDelay {
            showProgressDialog()
            // All three values, including the confirmation, are sent as they are, so any check
            // that the new and confirmed passwords match is left to changePassword.
            changePwdVm.changePassword(password!!, newPassword!!, goOnNewPassword!!)
        }
        // Opens LoginActivity, then finishes both this screen and PersonInfoActivity through
        // AppManageHelper.
        change_pwd_tv_login.clickDelay {
            startActivity(Intent(this, LoginActivity::class.java))
            AppManageHelper.finishActivity(this)
            AppManageHelper.finishActivity(PersonInfoActivity::class.java)
        }
    }

    override fun initData() {
    }

    override fun onViewModelData() {
        // On success the success layout is shown and the stored "userInfo" entry is removed from
        // SpUtils.
        changePwdVm.changePassword.observe(this, Observer {
            disMissProgressDialog()
            change_pwd_ll_success.visibility = View.VISIBLE
            SpUtils.removeValue("userInfo")
        })
        // A null or blank error message falls back to the net_error string, so the dialog never
        // shows empty text.
        changePwdVm.errorMessage.observe(this, Observer {
            disMissProgressDialog()
            DialogUtil.showDialogButton(
                this@ChangePasswordActivity,
                if (it.isNullOrBlank()) getString(R.string.net_error) else it
            )
        })
    }

    // The button is enabled only when none of the three values is blank. For example, "abc", "xyz"
    // and " " leave it disabled, because the blank third value makes isNullOrBlank true.
    private fun afterVerification() {
        //修改密码按钮变亮条件
        change_pwd_tv_change.isEnabled = !(password.isNullOrBlank() || newPassword.isNullOrBlank() || goOnNewPassword.isNullOrBlank())
    }

    companion object {
        private val TAG = ChangePasswordActivity.javaClass.simpleName
    }
}
