/*
 * Shows the signed-in user's name, email and avatar from PersonViewModel's userInfo LiveData, and
 * offers avatar and password changes. To change the avatar, both CAMERA and READ_EXTERNAL_STORAGE
 * must be granted. If they are, MultiImageSelectorActivity opens at once with the "changeAvatar"
 * extra; if not, they are requested first and the selector opens from onRequestPermissionsResult.
 * A new avatar comes back as a String posted on the default EventBus. This activity is registered
 * for it in initData and unregistered in onDestroy, and changeAvatar reloads the image.
 */
package com.peldator.aliprice.ui.setting

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.peldator.aliprice.R
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.bean.LoginInfoBean
import com.peldator.aliprice.ui.search.MultiImageSelectorActivity
import com.peldator.aliprice.ui.setting.viewmodel.PersonViewModel
import com.peldator.aliprice.utils.ImageLoadUtils
import com.peldator.aliprice.utils.clickDelay
import com.peldator.aliprice.view.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PersonInfoActivity : BaseActivity() {

    private val personVM: PersonViewModel by lazy {
        ViewModelProviders.of(this).get(PersonViewModel::class.java)
    }

    override fun layoutView(): Int = R.layout.activity_person

    override fun initView() {
        findViewById<TextView>(R.id.include_tool_bar_tv_text_title).text = getString(R.string.action_settings)

    }

    override fun initData() {
        // This registration is paired with the unregister in onDestroy. In between, any String
        // posted on the default bus reaches changeAvatar.
        EventBus.getDefault().register(this)
        personVM.userInfo()
    }

    override fun onClickListener() {

        findViewById<RelativeLayout>(R.id.person_rl_change_avatar).clickDelay {


            // Below API 23 (M), permissions are granted at install, so the check passes and the
            // selector opens directly. The else branch is also taken when everything is already
            // granted.
            if (!isRequiredPermissionsGranted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(REQUIRED_PERMISSIONS, REQUEST_PERMISSIONS_CODE)
            } else {
                val intent = Intent(this, MultiImageSelectorActivity::class.java)//选择图片
                // This uses the same extra as in onRequestPermissionsResult, so both ways in open
                // the selector in the same mode.
                intent.putExtra("changeAvatar", true)
                startActivity(intent)
            }

        }

        findViewById<ImageView>(R.id.include_tool_bar_iv_left_finish).clickDelay {
            AppManageHelper.finishActivity(this)
        }

        findViewById<RelativeLayout>(R.id.person_rl_change_password).clickDelay {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
        }

    }

    /**
     * Returns false at the first denied permission. It returns true only when both entries of
     * REQUIRED_PERMISSIONS are granted.
     */
    private fun isRequiredPermissionsGranted(): Boolean {
        for (grantPermission in REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, grantPermission) == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    /**
     * Opens the selector once the permissions asked for on the avatar tap are granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permissions are checked again rather than grantResults. If either one is denied,
        // nothing opens, and the next avatar tap asks again.
        if (requestCode == REQUEST_PERMISSIONS_CODE && isRequiredPermissionsGranted()) {
            val intent = Intent(this, MultiImageSelectorActivity::class.java)
            intent.putExtra("changeAvatar", true)
            startActivity(intent)
        }
    }

    /**
     * EventBus picks this method by its String parameter. With the default ThreadMode.POSTING, it
     * runs on the thread that posted.
     */
    @Subscribe
    fun changeAvatar(picture: String) {
        ImageLoadUtils.load(this, picture, R.mipmap.avatar, findViewById<CircleImageView>(R.id.person_iv_avatar))
    }

    override fun onViewModelData() {
        personVM.userInfo.observe(this, object : Observer<LoginInfoBean?> {
            override fun onChanged(bean: LoginInfoBean?) {
                // A null bean leaves the name, email and avatar views as they were.
                bean?.let {
                    findViewById<TextView>(R.id.person_tv_username).text = it.username
                    findViewById<TextView>(R.id.person_avatar_tv_username).text = it.username
                    findViewById<TextView>(R.id.person_tv_email).text = it.email

                    // R.mipmap.avatar is passed here, just as changeAvatar passes it, so both
                    // loads of the same view use the same fallback image.
                    ImageLoadUtils.load(this@PersonInfoActivity, it.profilepicture, R.mipmap.avatar, findViewById<CircleImageView>(R.id.person_iv_avatar))

                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops events from reaching a destroyed activity after onDestroy.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        /**
         * This value is 125. It is used only to match the answer in onRequestPermissionsResult to
         * the request made on the avatar tap.
         */
        private const val REQUEST_PERMISSIONS_CODE = 0x007D

    }

}
