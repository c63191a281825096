/*
 * Runs a sign-up screen that collects a user name, email and password and submits them through
 * RegisterViewModel, and also starts Twitter, Facebook and VK sign-in. Text watchers copy each
 * edit text into a field, and checkInput reads those fields to enable the register button. Social
 * SDK results arrive through callbacks or onActivityResult and are passed to the view model as
 * tokens. Three LiveData observers react to the responses: registration returns the credentials to
 * the caller, social login saves user info and fetches a Firebase token, and the token update
 * closes the screen.
 */
package com.peldator.aliprice.ui.setting

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.peldator.aliprice.R
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.bean.LoginInfoBean
import com.peldator.aliprice.bean.RegisterBean
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.event.FinishLoginPage
import com.peldator.aliprice.http.Code
import com.peldator.aliprice.http.HttpBaseModel
import com.peldator.aliprice.ui.setting.viewmodel.RegisterViewModel
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.SpUtils
import com.peldator.aliprice.utils.StartActivityUtils
import com.peldator.aliprice.utils.ValidateUtil
import com.peldator.aliprice.utils.clickDelay
import com.peldator.aliprice.view.DialogUtil
import com.peldator.aliprice.view.MultiActionClickableSpan
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.auth.VKScope

import kotlinx.android.synthetic.main.activity_register.*

import org.greenrobot.eventbus.EventBus

class RegisterActivity : BaseActivity() {

    /**
     * These mirror the edit texts and are set in each onTextChanged. They stay null until the
     * matching field is first edited, and checkInput keeps the register button disabled until they
     * hold usable values.
     */
    private var userName: String? = null
    private var userEmail: String? = null
    private var passWord: String? = null
    /**
     * Scoped to this activity, so the same instance backs all three observers and every request
     * call.
     */
    private val registerVM: RegisterViewModel by lazy {
        ViewModelProviders.of(this).get(RegisterViewModel::class.java)
    }

    /**
     * One instance is shared by registerCallback in onClickListener and by onActivityResult.
     * Facebook results reach the registered callback only through this same manager.
     */
    private val faceBookCallManager: CallbackManager by lazy {
        CallbackManager.Factory.create()
    }

    /**
     * The client that authorize is called on must be the one that later receives onActivityResult,
     * so it is created once and reused.
     */
    private val twitterClient by lazy {
        TwitterAuthClient()
    }

    /**
     * Loaded once, attached in initView, then started and cleared by startAnim and stopAnim.
     */
    private val anim: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.loading)
    }

    companion object {
        val TAG = RegisterActivity::class.java.simpleName
    }

    override fun onViewModelData() {
        // Each observer is bound to this activity's lifecycle, so responses are delivered only
        // while the screen is active.
        registerVM.userRegister.observe(this, Observer { it: HttpBaseModel<RegisterBean> ->
            if (it.code == Code.SUCCESS.mCode) {
                // The email and password are read from the fields when the response arrives, not
                // when the request was sent, and are returned to the caller under the keys "email"
                // and "passWord".
                val intent = Intent()
                intent.putExtra("email", userEmail)
                intent.putExtra("passWord", passWord)
                setResult(Activity.RESULT_OK, intent)
                AppManageHelper.finishActivity(
                        this
                )
            } else {
                // Any non-success code shows the server's error text in a dialog and leaves the
                // screen open for another attempt.
                DialogUtil.showDialogButton(this, it.error!!)
            }
            // Runs on both branches so the loading row is always swapped back for the register
            // button.
            stopAnim()
            ALogUtils.e(TAG, "注册:$it")
        })
        // Serves all three social logins. Each SDK callback shows the progress dialog before
        // calling the view model, and every exit path below dismisses it.
        registerVM.loginInfo.observe(this, Observer<HttpBaseModel<LoginInfoBean>> {
            if (it.code == Code.SUCCESS.mCode) {
                // User info is saved as JSON under "userInfo" before the token fetch, so it
                // persists even if that step fails.
                SpUtils.putValue("userInfo", Gson().toJson(it.data))
                setResult(Activity.RESULT_OK)
                // The token is fetched asynchronously and the screen stays open until the listener
                // runs.
                FirebaseInstanceId.getInstance().instanceId
                        .addOnCompleteListener(OnCompleteListener { task ->
                            try {
                                val token = task.result?.token
                                ALogUtils.e(TAG, "拿到的token:$token")
                                // With a token, closing is deferred to the updateMessageToken
                                // observer. Without one, the login page is told to finish and this
                                // screen closes at once.
                                token?.let {
                                    registerVM.updateMessageToken(it)
                                } ?: also {
                                    EventBus.getDefault().post(FinishLoginPage())
                                    disMissProgressDialog()
                                    AppManageHelper.finishActivity(this)
                                }

                            } catch (e: Exception) {
                                // Reading task.result throws when the task failed, so the same
                                // closing steps run here as in the no-token case.
                                e.printStackTrace()
                                EventBus.getDefault().post(FinishLoginPage())
                                disMissProgressDialog()
                                AppManageHelper.finishActivity(this)
                            }
                        })
            } else {
                disMissProgressDialog()
                DialogUtil.showDialogButton(this, it.error!!)
            }
        })

        // Closes the screen whatever the update response contains, ending the token path started
        // in the loginInfo observer.
        registerVM.updateMessageToken.observe(this, androidx.lifecycle.Observer {
            disMissProgressDialog()
            AppManageHelper.finishActivity(
                    this
            )
        })
    }

    override fun onClickListener() {
        include_tool_bar_iv_left_finish.clickDelay {
            AppManageHelper.finishActivity(
                    this
            )
        }
        register_iv_user_close.clickDelay {
            register_et_username.text.clear()
        }
        register_iv_email_close.clickDelay {
            register_et_email.text.clear()
        }
        // Ticking or unticking the terms box re-evaluates the button, because agreement is one of
        // the four conditions in checkInput.
        register_checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            checkInput()
        }
        register_tv_register.clickDelay {
            // startAnim swaps the button for the loading row. The request is sent only when all
            // three fields are non-null, and the enabled button already requires that.
            startAnim()
            userName?.let { name ->
                userEmail?.let { email ->
                    passWord?.let { psd ->
                        registerVM.userRegister(name, email, psd)
                    }
                }
            }
        }
        register_et_username.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                userName = s.toString()
                // The clear icon uses isNullOrBlank, but checkInput uses isNullOrEmpty. For
                // example, a name of two spaces hides the icon yet still counts as filled.
                if (userName.isNullOrBlank()) {
                    register_iv_user_close.visibility = View.GONE
                } else {
                    register_iv_user_close.visibility = View.VISIBLE

                }
                checkInput()
            }

        })
        register_et_email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                userEmail = s.toString()
                if (userEmail.isNullOrBlank()) {
                    register_iv_email_close.visibility = View.GONE
                } else {
                    register_iv_email_close.visibility = View.VISIBLE
                }
                checkInput()
            }

        })

        register_et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                passWord = s.toString()
                // When the password is cleared, masking is reapplied, so newly typed characters
                // start hidden.
                if (passWord.isNullOrEmpty()) {
                    register_cb_password_close.visibility = View.GONE
                    register_et_password.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    register_cb_password_close.visibility = View.VISIBLE
                }
                checkInput()
            }
        })
        register_cb_password_close.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // HideReturnsTransformationMethod shows the password as plain text, and
                // PasswordTransformationMethod masks it.
                register_et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                register_et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation method changes.
            register_et_password.setSelection(register_et_password.text.length)
        }

        include_sign_in_with_ll_twitter.clickDelay {
            // The outcome comes back through onActivityResult, which forwards it to twitterClient.
            // On success the token and secret go to the view model, and the loginInfo observer
            // later dismisses the progress dialog.
            twitterClient.authorize(this, object : Callback<TwitterSession>() {
                override fun success(result: Result<TwitterSession>?) {
                    result?.let {
                        val sess = it.data
                        val token = sess.authToken
                        showProgressDialog()
                        registerVM.twitterLogin(token.token, token.secret)
                    }
                }

                override fun failure(exception: TwitterException?) {

                }
            })
        }
        include_sign_in_with_ll_face_book.clickDelay {
            // Only the public_profile read permission is requested. The result is delivered to the
            // callback registered further down via faceBookCallManager.
            LoginManager.getInstance()
                    .logInWithReadPermissions(this, listOf("public_profile"))
        }
        include_sign_in_with_ll_vk.clickDelay {
            // Opens VK authorization with these scopes. The outcome is handled by
            // VK.onActivityResult in onActivityResult.
            VK.login(this, arrayListOf(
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
            ))
        }
        // The callback is registered during setup, before any Facebook login can run, so a result
        // is never delivered without a listener.
        LoginManager.getInstance()
                .registerCallback(faceBookCallManager, object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult?) {
                        result?.let {
                            showProgressDialog()
                            registerVM.faceBookLogin(result.accessToken.token)
                        }
                    }

                    override fun onCancel() {
                    }

                    override fun onError(error: FacebookException?) {
                    }
                })
    }


    override fun initView() {
        include_tool_bar_tv_text_title.text = getString(R.string.sign_up)
        register_iv_loading.setAnimation(anim)
        loadingDialog.backGround()

        // These labels are joined into one sentence, and the two link labels are later located
        // inside it by position.
        val startPoint = getString(R.string.i_agree_to_the_aliprice)

        val mostEmail = getString(R.string.terms_of_service)

        val mostAnd = getString(R.string.and)

        val changePassword = getString(R.string.privacy_policy)

        // Parts are joined with single spaces, and span ranges come from indexOf, which finds the
        // first occurrence. For example, if startPoint has 10 characters, mostEmail starts at
        // index 11 and its span ends at 11 plus its length.
        val sequence =
                "$startPoint $mostEmail $mostAnd $changePassword"


        // This span colours the terms label and opens it in a web page. The language comes from
        // SpUtils, falls back to the SpKey default, and the label is used as the page title.
        val span1 = MultiActionClickableSpan(
                startIndex = sequence.indexOf(mostEmail),
                endIndex = (sequence.indexOf(mostEmail) + mostEmail.length),
                color = resources.getColor(
                        R.color.colorOrange
                ),
                isStartIcon = true,
                isEndIcon =
                false, listener = object : MultiActionClickableSpan.OnTextClickedListener {
            override fun onTextClicked(textView: View?, span: MultiActionClickableSpan?) {
                StartActivityUtils.toWeb(
                        this@RegisterActivity,
                        "http://m.vendor.example/page.php?page=terms_of_service&language=${SpUtils.value(
                                "languageEnglishName",
                                SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME
                        )}", mostEmail
                )
            }

        })
        // This span does the same for the privacy label. Both spans are passed together to the
        // view at the end of initView.
        val span2 = MultiActionClickableSpan(
                startIndex = sequence.indexOf(changePassword),
                endIndex = (sequence.indexOf(changePassword) + changePassword.length),
                color = resources.getColor(
                        R.color.colorOrange
                ),
                isStartIcon = true,
                isEndIcon =
                false, listener = object : MultiActionClickableSpan.OnTextClickedListener {
            override fun onTextClicked(textView: View?, span: MultiActionClickableSpan?) {
                StartActivityUtils.toWeb(
                        this@RegisterActivity,
                        "http://m.vendor.example/page.php?page=privacy_policy&language=${SpUtils.value(
                                "languageEnglishName",
                                SpKey.SP_DEFAULT_LANGUAGE_ENGLISH_NAME
                        )}", changePassword
                )
            }

        })

        register_multi_action_text_view.setText(sequence, span1, span2)
    }


    override
    /**
     * BaseActivity inflates the screen from the layout returned here.
     */
    fun layoutView(): Int {
        return R.layout.activity_register
    }

    override
    fun initData() {
        VKAccessToken.Companion
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Every result goes to the Facebook manager first, whatever the request code.
        faceBookCallManager.onActivityResult(requestCode, resultCode, data)
        // Twitter only gets the result when VK did not handle it
        if (!VK.onActivityResult(requestCode, resultCode, data, object : VKAuthCallback {
                    override fun onLogin(token: VKAccessToken) {
                        // The progress dialog is shown here and dismissed by the loginInfo
                        // observer once the view model responds.
                        showProgressDialog()
                        // User passed Authorization
                        ALogUtils.e(TAG, "VK登陆,成功")
                        // The VK access token and secret go to the same view-model login flow as
                        // the other providers.
                        registerVM.vkLogin(token.accessToken, token.secret)
                    }

                    override fun onLoginFailed(errorCode: Int) {
                        // User didn't pass Authorization
                        ALogUtils.e(TAG, "VK登陆,失败:" + errorCode)
                    }
                })) {
            twitterClient.onActivityResult(requestCode, resultCode, data)
        }
        // The superclass still receives every result after the SDKs have seen it.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Hiding the button while the request is pending stops it from being tapped again until
     * stopAnim restores it.
     */
    private fun startAnim() {
        register_iv_loading.startAnimation(anim)
        register_tv_register.visibility = View.GONE
        register_ll_loading.visibility = View.VISIBLE
    }


    /**
     * Reverses startAnim exactly and is called from the registration observer on both success and
     * failure.
     */
    private fun stopAnim() {
        register_iv_loading.clearAnimation()
        register_tv_register.visibility = View.VISIBLE
        register_ll_loading.visibility = View.GONE
    }

    override
    fun onDestroy() {
        super.onDestroy()
        register_tv_register.clearAnimation()
    }

    private
    fun checkInput() {
        // All four conditions must hold: a non-empty name, a non-empty password, an email accepted
        // by ValidateUtil, and a ticked terms box. For example, name "a" and password "1" with an
        // invalid email leave the button disabled.
        register_tv_register.isEnabled = userName.isNullOrEmpty().not()
                && passWord.isNullOrEmpty().not()
                && ValidateUtil.isValidEmail(userEmail)
                && register_checkbox.isChecked
    }


}
