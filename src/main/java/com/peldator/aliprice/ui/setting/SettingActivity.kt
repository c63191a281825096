/*
 * Shows the app's settings screen and keeps it in sync with a SettingViewModel. initView fills
 * labels from stored preferences and the app version. initData registers on EventBus and asks the
 * view model for the user, cache size and language icon. onClickListener wires each row to another
 * screen or a view-model call. onViewModelData observes the resulting LiveData, updates the views
 * and closes the progress dialog. The EventBus registration made in initData is undone in
 * onDestroy, and the login and currency screens report back through onActivityResult.
 */
package com.peldator.aliprice.ui.setting

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.peldator.aliprice.R
import com.peldator.aliprice.showToast
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.http.Api
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.http.Code
import com.peldator.aliprice.ui.setting.viewmodel.SettingViewModel
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.ImageLoadUtils
import com.peldator.aliprice.utils.PhoneDeviceUtils
import com.peldator.aliprice.utils.SpUtils
import com.peldator.aliprice.utils.StartActivityUtils
import com.peldator.aliprice.utils.clickDelay
import com.peldator.aliprice.view.DialogUtil
import com.peldator.aliprice.view.DialogUtils

import kotlinx.android.synthetic.main.activity_setting.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SettingActivity : BaseActivity() {

    /**
     * Created lazily on first use and scoped to this activity, so every reference in this class
     * reaches the same view model instance.
     */
    private val settingVM: SettingViewModel by lazy {
        ViewModelProviders.of(this).get(SettingViewModel::class.java)
    }

    /**
     * Read only once, so a language picked later in LanguageActivity does not change this value
     * while this activity instance lives.
     */
    private val languageName by lazy {
        SpUtils.value("language", SpKey.SP_DEFAULT_LANGUAGE_NAME).toString()
    }

    override fun layoutView(): Int = R.layout.activity_setting

    override fun initView() {
        loadingDialog.backGround()

        // The cast assumes the stored value is a String, with "USD" passed as the default; a value
        // of another type under this key would throw ClassCastException.
        setting_tv_currency.text = SpUtils.value("currency_name", "USD") as String
        setting_tv_language.text = languageName
        val versionName = PhoneDeviceUtils.versionName()
        setting_tv_check_update.text = versionName
        // The version name fills the format placeholder in the resource string.
        setting_bottom_tv_version.text = String.format(getString(R.string.aliPrice_shopping_assistant_v3), versionName)
    }

    override fun initData() {
        // Needed so that changeAvatar receives posted events; it is paired with the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this)
        settingVM.userInfo()
        settingVM.appCache(this)
        ALogUtils.e(TAG, languageName)
        settingVM.languageIcon(languageName)
    }

    override fun onClickListener() {

        setting_iv_back.clickDelay {
            AppManageHelper.finishActivity(this)
        }

        setting_iv_setting.clickDelay {
            // A null userInfo value counts as signed out. Login is started for a result so that
            // onActivityResult can reload the user once it succeeds.
            if (settingVM.userInfo.value == null) {
                startActivityForResult(Intent(this@SettingActivity, LoginActivity::class.java), REQUEST_CODE_LOGIN_SUCCESS)
            } else {
                startActivity(Intent(this@SettingActivity, PersonInfoActivity::class.java))
            }
        }

        setting_rl_person.clickDelay {
            if (settingVM.userInfo.value == null) {
                startActivityForResult(Intent(this@SettingActivity, LoginActivity::class.java), REQUEST_CODE_LOGIN_SUCCESS)
            } else {
                startActivity(Intent(this@SettingActivity, PersonInfoActivity::class.java))
            }
        }

        setting_rl_clean_cache.clickDelay {
            // The toast and the empty label are set right after clearAppCache is called, without
            // waiting for any result from it.
            showToast(this@SettingActivity, getString(R.string.clear_cache_succeed))
            settingVM.clearAppCache(this@SettingActivity)
            setting_tv_cache.text = getString(R.string.empty_cache)
        }

        setting_sign_out.clickDelay {
            val dialogUtils = DialogUtils()
            dialogUtils.showPublicDialogs(this@SettingActivity, getString(R.string.dialog_logout), object : DialogUtils.DialogBack {
                override fun clickOK() {
                    settingVM.loginOut()
                    // This dialog is closed later by the loginOut or errorNetWork observer.
                    showProgressDialog()
                }
            })
        }

        setting_rl_share.clickDelay {
            val sendIntent = Intent.createChooser(Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message))
            }, "分享")
            startActivity(sendIntent)
        }

        setting_rl_language.clickDelay {
            startActivity(Intent(this@SettingActivity, LanguageActivity::class.java))
        }

        setting_rl_notification.clickDelay {
            startActivity(Intent(this@SettingActivity, NotificationsActivity::class.java))
        }

        setting_rl_how_to_use.clickDelay {
            startActivity(Intent(this@SettingActivity, HowToUseActivity::class.java))
        }

        setting_rl_about_us.clickDelay {
            StartActivityUtils.toWeb(this@SettingActivity, Api.ABOUT_US, getString(R.string.about_us))
            ALogUtils.e(TAG, "AboutUs ${Api.ABOUT_US}")
        }

        setting_rl_currency.clickDelay {
            startActivityForResult(Intent(this@SettingActivity, CurrencyActivity::class.java), REQUEST_CODE_CURRENCY)
        }

        setting_rl_support.clickDelay {
            startActivity(Intent(this@SettingActivity, SupportActivity::class.java))
        }

        setting_rl_font_size.clickDelay {
            // The catch keeps a device without a display-settings screen from crashing this click.
            try {
                startActivity(Intent(Settings.ACTION_DISPLAY_SETTINGS))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        setting_rl_check_update.clickDelay {
            // The dialog opens before the request and is closed by the checkUpdate or errorNetWork
            // observer.
            showProgressDialog()
            settingVM.checkUpdate()
        }
    }

    override fun onViewModelData() {
        settingVM.apply {
            // On logout, the stored user and the HTTP cookies are dropped first. Then userInfo is
            // requested again so that its observer can redraw the header.
            loginOut.observe(this@SettingActivity, Observer {
                disMissProgressDialog()
                SpUtils.removeValue("userInfo")
                ApiClient.cookieJars.clear()
                settingVM.userInfo()
            })

            userInfo.observe(this@SettingActivity, Observer {
                ALogUtils.e(TAG, "获取个人信息:$it")
                // A non-null user shows the sign-out row, the name and the avatar, with the mipmap
                // as the placeholder. A null user hides sign-out and restores the sign-in label.
                if (it != null) {
                    setting_sign_out.visibility = View.VISIBLE
                    setting_tv_username.text = it.username
                    ImageLoadUtils.load(this@SettingActivity, it.profilepicture, R.mipmap.avatar, setting_iv_avatar)
                } else {
                    setting_sign_out.visibility = View.GONE
                    setting_tv_username.text = getString(R.string.sing_in)
                    ImageLoadUtils.load(this@SettingActivity, R.mipmap.avatar, setting_iv_avatar)
                }
            })

            appCache.observe(this@SettingActivity, Observer {
                setting_tv_cache.text = it
            })

            languageLogo.observe(this@SettingActivity, Observer {
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
                // are set to its minimum size first.
                val drawable = resources.getDrawable(it)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                setting_tv_language.setCompoundDrawables(null, null, drawable, null)
            })

            checkUpdate.observe(this@SettingActivity, Observer {
                disMissProgressDialog()
                // Only the success code is handled here; any other code closes the dialog without
                // a message. The data!! assertion throws if a success response carries no data.
                if (it.code == Code.SUCCESS.mCode) {
                    val currentVersion = PhoneDeviceUtils.versionCode()
                    // Version codes are compared here: an installed 30 against a server 31 opens
                    // the update dialog, while an installed 31 shows the newest-version toast.
                    if (currentVersion < it.data!!.version) {
                        DialogUtil.showDialog(this@SettingActivity, getString(R.string.update), "", getString(R.string.pro_update), getString(R.string.wait_updata), true, {
                            StartActivityUtils.toOutAppWithUrl(this@SettingActivity, it.data!!.download_link)
                        })
                    } else {
                        showToast(this@SettingActivity, getString(R.string.newest_version))
                    }
                }
            })

            errorNetWork.observe(this@SettingActivity, Observer {
                // When the error carries no message, the generic network error string is shown
                // instead.
                showToast(this@SettingActivity, it ?: getString(R.string.net_error))
                disMissProgressDialog()
            })
        }
    }

    /**
     * EventBus matches by parameter type, so any String posted on the default bus reaches this
     * method and is loaded as the avatar.
     */
    @Subscribe
    fun changeAvatar(picture: String) {
        ImageLoadUtils.load(this, picture, R.mipmap.avatar, setting_iv_avatar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //Activity.RESULT_OK是系统定义的一个整型常量Activity.RESULT_OK:-1 应该是通用值,代表操作成功
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results arrive here, so a cancelled login or currency screen leaves
            // the labels as they were.
            when (requestCode) {
                REQUEST_CODE_LOGIN_SUCCESS -> settingVM.userInfo()
                // The currency label is re-read from preferences, on the assumption that
                // CurrencyActivity stored the new choice under the same key.
                REQUEST_CODE_CURRENCY -> setting_tv_currency.text = SpUtils.value("currency_name", "USD") as String
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private val TAG = SettingActivity::class.java.simpleName
        /**
         * These request codes tell onActivityResult which screen returned. They only need to be
         * distinct within this activity.
         */
        private const val REQUEST_CODE_LOGIN_SUCCESS = 12
        private const val REQUEST_CODE_CURRENCY = 14
    }
}
