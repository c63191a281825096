/*
 * Lets the user pick one image from the device albums or take a new photo, then either uploads it
 * as the new avatar or opens SearchImageActivity with the image path. The view model loads photos
 * grouped by album. allPhoto fills the album popup list and shwoPhoto fills the four-column grid,
 * and choosing an album calls recyclerMedia to swap the grid contents. The changeAvatar extra,
 * read in initData, picks the branch for both grid taps and camera results. The camera's output
 * path is kept in mCurrentPhotoPath and saved across recreation so onActivityResult can still use
 * it.
 */
package com.peldator.aliprice.ui.search

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldator.aliprice.R
import com.peldator.aliprice.showToast
import com.peldator.aliprice.adapter.MultiImageRvAdapter
import com.peldator.aliprice.adapter.MultiImageTitleRvAdapter
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.bean.LoginInfoBean
import com.peldator.aliprice.bean.MediaBean
import com.peldator.aliprice.bean.PopupMediaBean
import com.peldator.aliprice.ui.search.viewmodel.MultiImageViewModel
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.SpUtils
import com.peldator.aliprice.utils.clickDelay
import com.peldator.aliprice.view.ImageSelectPopup
import com.peldator.aliprice.view.SpacesItemDecoration
import com.google.gson.Gson

import java.io.File

import org.greenrobot.eventbus.EventBus

/**
 * @Description: 图片选择器
 */
class MultiImageSelectorActivity : BaseActivity() {
    private val titlePopupView: View by lazy {
        View.inflate(this, R.layout.multi_image_title, null)
    }
    private val titlePopup: ImageSelectPopup by lazy {
        ImageSelectPopup(titlePopupView, -1, -1, true)
    }
    private val titlePopupRvAdapter: MultiImageTitleRvAdapter by lazy {
        MultiImageTitleRvAdapter(this)
    }
    private val titlePopupRv: RecyclerView by lazy {
        // The layout manager is set on first access; initView touches this property, which also
        // inflates titlePopupView.
        titlePopupView.findViewById<RecyclerView>(R.id.multi_image_title_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@MultiImageSelectorActivity)
        }
    }
    private val titlePopupll: LinearLayout by lazy {
        titlePopupView.findViewById<LinearLayout>(R.id.multi_image_title_ll)
    }
    private val multiImageAdapter: MultiImageRvAdapter by lazy {
        MultiImageRvAdapter(this)
    }
    private val multiImageViewModel: MultiImageViewModel by lazy {
        ViewModelProviders.of(this).get(MultiImageViewModel::class.java)
    }
    /**
     * Holds one entry per non-empty album, appended by the allPhoto observer and handed to
     * titlePopupRvAdapter.
     */
    private val titlePopupData: ArrayList<PopupMediaBean>by lazy {
        arrayListOf<PopupMediaBean>()
    }
    /**
     * True when the screen was opened to change the avatar; false sends the chosen image to image
     * search.
     */
    private var changeAvatar = false


    override fun layoutView(): Int {
        return R.layout.activity_multiimage_selector
    }

    override fun initView() {
        findViewById<CheckBox>(R.id.multi_image_cb_text_title).text = getString(R.string.album)
        // Four columns, with SpacesItemDecoration(6) adding spacing between cells.
        findViewById<RecyclerView>(R.id.multi_image_recycler_view).layoutManager =
            GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.multi_image_recycler_view).addItemDecoration(
            SpacesItemDecoration(6)
        )
        findViewById<RecyclerView>(R.id.multi_image_recycler_view).adapter = multiImageAdapter
        titlePopupRv.adapter = titlePopupRvAdapter
    }

    override fun initData() {
        // A missing extra defaults to false, so the screen behaves as an image-search picker.
        changeAvatar = intent.getBooleanExtra("changeAvatar", false)
        // Starts loading; results arrive through the allPhoto and shwoPhoto observers registered
        // in onViewModelData.
        multiImageViewModel.photoInfo(this)
    }

    override fun onClickListener() {
        // Tapping the popup's own layout closes it, so the area around the album list acts as a
        // dismiss area.
        titlePopupll.clickDelay {
            if (titlePopup.isShowing) {
                titlePopup.dismiss()
            }
        }
        findViewById<ImageView>(R.id.multi_image_left_finish).clickDelay {
            AppManageHelper.finishActivity(this)
        }
        // Choosing an album puts its name in the title, asks the view model to publish that
        // album's media on shwoPhoto, then closes the popup, and the dismiss listener unchecks the
        // title.
        titlePopupRvAdapter.setOnItemClick(object : MultiImageTitleRvAdapter.OnItemClick {
            override fun onClick(key: String) {
                findViewById<CheckBox>(R.id.multi_image_cb_text_title).text = key
                multiImageViewModel.recyclerMedia(key)
                titlePopup.dismiss()
            }
        })
        multiImageAdapter.setOnItemClick(object : MultiImageRvAdapter.OnItemClick {
            override fun onImageClick(imagePath: String) {
                if (changeAvatar) {
                    ALogUtils.e(TAG, "修改头像")
                    // The dialog is closed by the changeAvatar observer on success or the errNet
                    // observer on failure.
                    showProgressDialog()
                    multiImageViewModel.changeAvatar(
                        this@MultiImageSelectorActivity,
                        imagePath
                    )
                } else {
                    var intent =
                        Intent(this@MultiImageSelectorActivity, SearchImageActivity::class.java)
                    intent.putExtra("pictPath", imagePath)
                    intent.putExtra("classification", "-1")
                    ALogUtils.e(TAG, "选择了图片")
                    startActivity(intent)
                }
            }

            override fun onStartCamera() {
                // The path is recorded before the camera starts, because the result intent carries
                // no file path and onActivityResult reads this field.
                val photoFile: File? = multiImageViewModel.createImageFile().apply {
                    mCurrentPhotoPath = absolutePath
                }
                photoFile?.also { file ->
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
                        takePictureIntent.resolveActivity(packageManager)?.also {
                            // The authority string must match a FileProvider declared in the
                            // manifest, or getUriForFile throws.
                            val photoURI: Uri = FileProvider.getUriForFile(
                                this@MultiImageSelectorActivity,
                                "aliprice.fileprovider",
                                file
                            )
                            // With EXTRA_OUTPUT the camera writes the full image to this file
                            // rather than returning it in the result intent.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
                        }
                    }
                }
            }
        })
        findViewById<CheckBox>(R.id.multi_image_cb_text_title)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // The checkbox state mirrors popup visibility: checking it opens the popup
                    // below the title and unchecking it closes the popup.
                    if (isChecked) {
                        titlePopup.showAsDropDown(
                            findViewById<CheckBox>(R.id.multi_image_cb_text_title),
                            this@MultiImageSelectorActivity
                        )
                    } else {
                        titlePopup.dismiss()
                    }
                }
            })
        // Resets the checkbox whenever the popup closes by any route, so the next tap opens it
        // again.
        titlePopup.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                findViewById<CheckBox>(R.id.multi_image_cb_text_title).isChecked = false
            }
        })
    }

    override fun onViewModelData() {
        with(multiImageViewModel) {
            errNet.observe(this@MultiImageSelectorActivity, object : Observer<String> {
                override fun onChanged(t: String?) {
                    disMissProgressDialog()
                    // A null message falls back to the generic network error string.
                    showToast(this@MultiImageSelectorActivity, t ?: getString(R.string.net_error))
                }
            })
            // Inside with, changeAvatar resolves to the view model's LiveData, not the activity's
            // Boolean, because the innermost receiver wins.
            changeAvatar.observe(this@MultiImageSelectorActivity, object : Observer<String> {
                override fun onChanged(t: String) {
                    disMissProgressDialog()
                    ALogUtils.e(TAG, "修改头像:${t}")
                    // Reads the stored user JSON, sets profilepicture to the new value, writes it
                    // back, broadcasts the value on EventBus, then closes the screen.
                    val userInfo = SpUtils.value("userInfo", "") as String
                    val loginInfoBean = Gson().fromJson(userInfo, LoginInfoBean::class.java)
                    loginInfoBean.profilepicture = t
                    SpUtils.putValue("userInfo", Gson().toJson(loginInfoBean))
                    EventBus.getDefault().post(t)
                    AppManageHelper.finishActivity(this@MultiImageSelectorActivity)
                }
            })
            allPhoto.observe(
                this@MultiImageSelectorActivity,
                object : Observer<LinkedHashMap<String, java.util.ArrayList<MediaBean>>> {
                    override fun onChanged(t: LinkedHashMap<String, java.util.ArrayList<MediaBean>>) {
                        // Example: {"Camera": [a, b, c], "Other": []} adds only
                        // PopupMediaBean("Camera", 3, a.path); empty albums are skipped, and the
                        // order follows map insertion.
                        for ((key, value) in t) {
                            if (value.size > 0) {
                                titlePopupData.add(
                                    PopupMediaBean(
                                        key,
                                        value.size,
                                        value[0].path
                                    )
                                )
                            }
                        }
                        titlePopupRvAdapter.notifyTitleRv(titlePopupData)
                    }
                })
            shwoPhoto.observe(
                this@MultiImageSelectorActivity,
                object : Observer<java.util.ArrayList<MediaBean>> {
                    override fun onChanged(t: java.util.ArrayList<MediaBean>) {
                        // Replaces the grid contents with the currently selected album's media.
                        multiImageAdapter.setImages(t)
                    }
                })
        }
    }

    /**
     * Set in onStartCamera, or in onRestoreInstanceState after recreation; read only after a
     * successful capture.
     */
    private lateinit var mCurrentPhotoPath: String

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The guard avoids UninitializedPropertyAccessException when the camera was never
        // launched.
        if (::mCurrentPhotoPath.isInitialized) {
            outState.putString(KEY_PHOTO_PATH, mCurrentPhotoPath)
        }
    }

    /**
     * The activity may be destroyed while the camera app is in front; the path is restored here,
     * which runs before onActivityResult delivers the result.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getString(KEY_PHOTO_PATH)?.let { mCurrentPhotoPath = it }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed captures are ignored, leaving the user on the picker.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            if (changeAvatar) {
                showProgressDialog()
                multiImageViewModel.changeAvatar(
                    this@MultiImageSelectorActivity,
                    mCurrentPhotoPath
                )
                ALogUtils.e(TAG, "修改头像")
            } else {
                var intent =
                    Intent(this@MultiImageSelectorActivity, SearchImageActivity::class.java)
                intent.putExtra("pictPath", mCurrentPhotoPath)
                intent.putExtra("classification", "-1")
                startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Request code used to match the camera result in onActivityResult.
         */
        private const val REQUEST_IMAGE_CAPTURE = 1
        /**
         * Bundle key under which mCurrentPhotoPath survives activity recreation.
         */
        private const val KEY_PHOTO_PATH = "currentPhotoPath"
        private val TAG = MultiImageSelectorActivity::class.java.simpleName
    }
}
