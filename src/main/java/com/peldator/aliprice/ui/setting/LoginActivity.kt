/*
 * Runs the sign-in screen, where a user signs in with an email and password form or through
 * Twitter, Facebook or VK, and each route hands its credentials to LoginViewModel. Text watchers
 * keep userName and passWord current and enable the login button only when both hold text. Social
 * SDK results come back through their callbacks or through onActivityResult, which passes each
 * result to the matching SDK in turn. onViewModelData chains two observers: a successful login
 * saves the user info, then fetches a Firebase instance token and sends it, and the
 * updateMessageToken reply closes the screen. The activity is registered with EventBus from
 * initView until onDestroy, so a FinishLoginPage event can also close it with RESULT_OK.
 */
package com.peldator.aliprice.ui.setting

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.peldator.aliprice.R
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.event.FinishLoginPage
import com.peldator.aliprice.event.RefreshFavoriteListEvent
import com.peldator.aliprice.http.Code
import com.peldator.aliprice.ui.setting.viewmodel.LoginViewModel
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.SpUtils
import com.peldator.aliprice.utils.clickDelay
import com.peldator.aliprice.view.DialogUtil
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.auth.VKScope
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/*
*   登陆
* */

class LoginActivity : BaseActivity() {
    /**
     * Latest password text from the password watcher. It stays null until the field is first
     * edited.
     */
    private var passWord: String? = null
    private var userName: String? = null
    /**
     * Created lazily on first use and scoped to this activity. Both the form login and the social
     * logins send their requests through it.
     */
    internal val loginVM by lazy { ViewModelProviders.of(this).get(LoginViewModel::class.java) }
    /**
     * One shared animation instance. initView and startLogin start it, and stopLogin and onDestroy
     * clear it.
     */
    private val loginAnim by lazy {
        AnimationUtils.loadAnimation(this, R.anim.loading)
    }
    /**
     * Facebook delivers its login result only when this manager receives onActivityResult, which
     * then calls the callback registered in faceBookLogin.
     */
    private val faceBookCallManager by lazy {
        CallbackManager.Factory.create()
    }

    /**
     * The same client both authorizes and receives onActivityResult, so the Twitter result reaches
     * the callback given to authorize.
     */
    internal val twitterClient by lazy {
        TwitterAuthClient()
    }

    /**
     * The EventBus registration lets finishPage receive FinishLoginPage. It must be matched by the
     * unregister call in onDestroy.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        val findViewById = findViewById<TextView>(R.id.include_tool_bar_tv_text_title)
        findViewById.text = getString(R.string.login)
        findViewById<ImageView>(R.id.login_iv_loading).startAnimation(loginAnim)
        loadingDialog.backGround()
    }

    override fun layoutView(): Int = R.layout.activity_login

    override fun initData() {
    }

    override fun onClickListener() {
        val ivFinish = findViewById<ImageView>(R.id.include_tool_bar_iv_left_finish)
        ivFinish.clickDelay{
            AppManageHelper.finishActivity(this)
        }
        val ivDelete = findViewById<ImageView>(R.id.login_iv_delete)
        ivDelete.clickDelay {
            findViewById<EditText>(R.id.login_et_username).text.clear()
        }
        val ivEye = findViewById<CheckBox>(R.id.login_cb_eye)
        // A checked box shows the password in plain text, and an unchecked box masks it again.
        ivEye.setOnCheckedChangeListener { _, b ->
            if (b) {
                findViewById<EditText>(R.id.login_et_password)
                    .transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<EditText>(R.id.login_et_password)
                    .transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation method changes.
            findViewById<EditText>(R.id.login_et_password)
                .setSelection(findViewById<EditText>(R.id.login_et_password).text.length)
        }

        val tvLogin = findViewById<TextView>(R.id.login_tv_login)
        // Switches to the loading row first, then sends the stored credentials. This relies on
        // afterLoginVerification having enabled the button only when both values are non-null and
        // non-blank.
        tvLogin.clickDelay {
            startLogin()
            loginVM.startLogin(userName!!, passWord!!)
        }

        val tvForgetPass = findViewById<TextView>(R.id.login_tv_forget_password)
        tvForgetPass.clickDelay {
            // The forget-password screen may return an "email" extra, which onActivityResult
            // copies into the username field.
            startActivityForResult(
                Intent(this, ForgetPasswordActivity::class.java),
                REQUEST_CODE_FORGET_PASSWORD
            )
        }

        findViewById<EditText>(R.id.login_et_password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Runs on every edit. An empty field hides the eye toggle and forces masking, so text
            // typed afterwards starts hidden. The checkbox itself keeps its checked state.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0 == null || p0.isEmpty()) {
                    findViewById<CheckBox>(R.id.login_cb_eye).visibility = View.GONE
                    findViewById<EditText>(R.id.login_et_password)
                        .transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    findViewById<CheckBox>(R.id.login_cb_eye).visibility = View.VISIBLE
                }
                // Stores the new text and then re-checks whether the login button should be
                // enabled.
                passWord = p0.toString()
                afterLoginVerification()
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })

        findViewById<EditText>(R.id.login_et_username).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Shows the clear-username icon only while the username field has text.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0 == null || p0.isEmpty()) {
                    findViewById<ImageView>(R.id.login_iv_delete).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.login_iv_delete).visibility = View.VISIBLE
                }
                userName = p0.toString()
                afterLoginVerification()
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })

        val tvRegister = findViewById<TextView>(R.id.login_tv_register)
        tvRegister.clickDelay {
            // Registration may return "email" and "passWord" extras, which prefill both fields in
            // onActivityResult.
            startActivityForResult(
                Intent(this, RegisterActivity::class.java),
                REGISTER_REQUEST_CODE
            )
        }
        // All three social entry points are wired here, so their click handlers and the Facebook
        // callback exist before the user can tap them.
        twitterLogin()
        faceBookLogin()
        vkLogin()
    }

    /**
     * Only starts the VK flow. The token comes back through VK.onActivityResult in
     * onActivityResult.
     */
    private fun vkLogin() {
        val vk = findViewById<LinearLayout>(R.id.include_sign_in_with_ll_vk)
        vk.clickDelay {
            VK.login(
                this, arrayListOf(
                    VKScope.FRIENDS,
                    VKScope.NOTIFY,
                    VKScope.FRIENDS,
                    VKScope.PHOTOS,
                    VKScope.AUDIO,
                    VKScope.VIDEO,
                    VKScope.STORIES,
                    VKScope.PAGES,
                    VKScope.STATUS,
                    VKScope.NOTES,
                    VKScope.MESSAGES,
                    VKScope.WALL,
                    VKScope.ADS,
                    VKScope.OFFLINE,
                    VKScope.DOCS,
                    VKScope.GROUPS,
                    VKScope.NOTIFICATIONS,
                    VKScope.STATS,
                    VKScope.EMAIL,
                    VKScope.MARKET,
                    VKScope.PHONE
                )
            )
        }
    }

    private fun faceBookLogin() {
        val faceBook = findViewById<LinearLayout>(R.id.include_sign_in_with_ll_face_book)
        faceBook.clickDelay {
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile"))
        }
        // The callback is registered once at setup, not on each click. Results reach it only via
        // faceBookCallManager in onActivityResult.
        LoginManager.getInstance().registerCallback(
            faceBookCallManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult?) {
                    // A null result skips the progress dialog and the view-model call, but the
                    // success message is still logged.
                    loginResult?.also {
                        showProgressDialog()
                        loginVM.faceBookLogin(it.accessToken.token)
                    }
                    ALogUtils.e(TAG, "faceBook登陆,成功")

                }

                override fun onCancel() {
                    ALogUtils.e(TAG, "faceBook登陆,取消")
                }

                override fun onError(exception: FacebookException?) {
                    ALogUtils.e(TAG, "faceBook登陆,失败" + exception?.message)
                }


            })
    }

    private fun twitterLogin() {
        val twitter = findViewById<LinearLayout>(R.id.include_sign_in_with_ll_twitter)
        twitter.clickDelay {
            // A new callback is passed on each click. It fires after
            // twitterClient.onActivityResult forwards the returned result.
            twitterClient.authorize(this, object : com.twitter.sdk.android.core.Callback<TwitterSession>() {
                override fun success(result: Result<TwitterSession>?) {
                    result?.also {
                        val authToken = it.data.authToken
                        showProgressDialog()
                        // Token and secret are both forwarded, and loginInfo later reports the
                        // outcome.
                        loginVM.twitterLogin(authToken.token, authToken.secret)
                    }
                }

                override fun failure(exception: TwitterException?) {
                    ALogUtils.e(TAG, "Twitter,登陆失败:$exception")
                }
            })
        }
    }

    /**
     * EventBus handler that reports RESULT_OK to the caller and closes the screen, whatever the
     * event carries.
     */
    @Subscribe
    fun finishPage(finishLoginPage: FinishLoginPage) {
        setResult(Activity.RESULT_OK)
        AppManageHelper.finishActivity(this)
    }

    override fun onViewModelData() {
        // Success and failure of every login route arrive here, as long as the view model posts
        // each route's result to loginInfo.
        loginVM.loginInfo.observe(this, Observer {
            ALogUtils.e(TAG, "登陆之后返回的信息:" + it.toString())
            // When the code matches SUCCESS, the screen does not close yet. It stays in its
            // loading state until the token step below ends.
            if (it.code == Code.SUCCESS.mCode) {
                // The user data is saved as JSON under the "userInfo" key, and listeners are told
                // to refresh favorites.
                SpUtils.putValue("userInfo", Gson().toJson(it.data))
                EventBus.getDefault().post(RefreshFavoriteListEvent())
                setResult(Activity.RESULT_OK)
                // The token request is asynchronous. The listener either sends the token, which
                // makes updateMessageToken close the screen, or closes the screen directly.
                FirebaseInstanceId.getInstance().instanceId
                    .addOnCompleteListener {
                        // Reading result on a failed task can throw, so the catch still stops
                        // loading and closes the page.
                        try {
                            val token = it.result?.token
                            ALogUtils.e(TAG, "拿到的token:$token")
                            if (token != null) {
                                loginVM.updateMessageToken(token)
                            } else {
                                finishLoading()
                                AppManageHelper.finishActivity(this)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            finishLoading()
                            AppManageHelper.finishActivity(this)
                        }
                    }
            } else {
                // A non-success reply stops loading and shows the error text in a dialog. The
                // screen stays open so the user can retry.
                finishLoading()
                DialogUtil.showDialogButton(this, it.error!!)
            }
        })
        // Any emission closes the screen, whatever value it carries. RESULT_OK was already set on
        // the success path.
        loginVM.updateMessageToken.observe(this, Observer {
            finishLoading()
            AppManageHelper.finishActivity(this)
        })
    }

    /**
     * Undoes both loading states, the progress dialog used by the social logins and the inline
     * loading row used by the form, so either path can call it.
     */
    internal fun finishLoading() {
        disMissProgressDialog()
        stopLogin()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Facebook sees every result first. The remaining handlers run after it whatever the
        // request code is.
        faceBookCallManager.onActivityResult(requestCode, resultCode, data)
        // The form is prefilled only on RESULT_OK. For example, request code 54 returning OK puts
        // the "email" extra into the username field.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_FORGET_PASSWORD -> {
                    // A missing extra gives null, and setText(null) leaves the field empty.
                    val email = data?.getStringExtra("email")
                    findViewById<EditText>(R.id.login_et_username).setText(email)
                }
                REGISTER_REQUEST_CODE -> {
                    val email = data?.getStringExtra("email")
                    findViewById<EditText>(R.id.login_et_username).setText(email)
                    val passWord = data?.getStringExtra("passWord")
                    findViewById<EditText>(R.id.login_et_password).setText(passWord)
                }
            }
        }
        // VK.onActivityResult returns true when it consumed the result. Only results VK did not
        // handle are passed on to the Twitter client.
        if (!VK.onActivityResult(requestCode, resultCode, data, object : VKAuthCallback {
                override fun onLogin(token: VKAccessToken) {
                    showProgressDialog()
                    ALogUtils.e(TAG, "VK登陆,成功")
                    // The VK token and secret go to the view model, and the reply arrives through
                    // loginInfo like the other routes.
                    loginVM.vkLogin(token.accessToken, token.secret)
                }

                override fun onLoginFailed(errorCode: Int) {
                    ALogUtils.e(TAG, "VK登陆,失败:$errorCode")
                }
            })) {
            twitterClient.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Hides the login button and shows the animated loading row. stopLogin reverses exactly these
     * steps.
     */
    private fun startLogin() {
        findViewById<ImageView>(R.id.login_iv_loading).startAnimation(loginAnim)
        findViewById<TextView>(R.id.login_tv_login).visibility = View.GONE
        findViewById<LinearLayout>(R.id.login_ll_loading).visibility = View.VISIBLE
    }

    private fun afterLoginVerification() {
        findViewById<TextView>(R.id.login_tv_login).isEnabled =
            !(userName.isNullOrBlank() || passWord.isNullOrBlank())
    }

    private fun stopLogin() {
        findViewById<ImageView>(R.id.login_iv_loading).clearAnimation()
        findViewById<TextView>(R.id.login_tv_login).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.login_ll_loading).visibility = View.GONE
    }

    /**
     * Clears the shared animation and removes the EventBus registration made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<ImageView>(R.id.login_iv_loading).clearAnimation()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        val TAG: String = LoginActivity::class.java.simpleName
        /**
         * These two distinct codes let onActivityResult tell which screen returned and which
         * extras to read.
         */
        private const val REQUEST_CODE_FORGET_PASSWORD = 54
        private const val REGISTER_REQUEST_CODE = 55
    }
}
