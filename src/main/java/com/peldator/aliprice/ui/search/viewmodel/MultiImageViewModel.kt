/*
 * Loads the device's photos grouped by album key through the repository, then publishes one
 * album's list for display. It can also create a temporary JPEG file for a camera capture and
 * upload a new avatar, with success and error text sent to separate LiveData. recyclerMedia reads
 * allPhoto, so it only finds photos after photoInfo has filled that map.
 */
package com.peldator.aliprice.ui.search.viewmodel

import android.content.Context
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peldator.aliprice.R
import com.peldator.aliprice.app.ALiPrice
import com.peldator.aliprice.base.BaseViewModel
import com.peldator.aliprice.bean.MediaBean
import com.peldator.aliprice.ui.search.repository.MultiImageRepository
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.coroutines.launch

class MultiImageViewModel : BaseViewModel() {

    private val multiImageRepository: MultiImageRepository by lazy {
        MultiImageRepository()
    }

    /** 全部照片 */
    val allPhoto by lazy {
        MutableLiveData<LinkedHashMap<String, ArrayList<MediaBean>>>()
    }

    /** 分类过后的照片 */
    val shwoPhoto by lazy {
        MutableLiveData<ArrayList<MediaBean>>()
    }

    /** 请求失败信息 */
    val errNet by lazy {
        MutableLiveData<String>()
    }
    /** 修改头像结果 */
    val changeAvatar by lazy {
        MutableLiveData<String>()
    }

    /**
     * 获取相册所有照片
     */
    fun photoInfo(context: Context) {
        viewModelScope.launch {
            allPhoto.value = multiImageRepository.photoInfo(context)
            // Runs after allPhoto is assigned so the default album selection can find its photos.
            recyclerMedia(context.getString(R.string.album))
        }
    }

    /**
     * 根据相册名筛选照片
     */
    fun recyclerMedia(key: String) {
        // If the map is not loaded yet or the key is absent, shwoPhoto is set to null.
        shwoPhoto.value = allPhoto.value?.get(key)
    }

    /**
     * 创建临时照片文件
     */
    fun createImageFile(): File {
        val imageFileName =
            "JPEG_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())}_"
        // createTempFile adds a unique suffix after the timestamp prefix, so two calls in the same
        // second still get different files.
        return File.createTempFile(
            imageFileName,
            ".jpg",
            ALiPrice.inst.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        )
    }
    /**
     * 修改头像
     */
    fun changeAvatar(context: Context,imagePath: String) {
        viewModelScope.launch {
            val result = multiImageRepository.changeAvatar(context,imagePath)
            // The result lambda fills changeAvatar, and the errorMessages lambda fills errNet.
            apiCall(result,
                result = {
                    changeAvatar.value = it
                },
                errorMessages = {
                    errNet.value = it
                })
        }
    }

    companion object {
        private val TAG = MultiImageViewModel::class.java.simpleName
    }
}
