/*
 * Loads JPEG and PNG images from shared storage, groups them by folder, and uploads one compressed
 * image as an avatar. photoInfo queries MediaStore newest-first. It builds an ordered map whose
 * first key is the album string, holding every image, followed by one entry per parent-directory
 * name. changeAvatar calls luBanCompression to write a downscaled JPEG to the disk cache path,
 * then sends it as a multipart "image" part with a timestamp and signature. All work runs on the
 * IO dispatcher.
 */
package com.peldator.aliprice.ui.search.repository

import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore

import com.peldator.aliprice.R
import com.peldator.aliprice.bean.AliPriceBean
import com.peldator.aliprice.bean.MediaBean
import com.peldator.aliprice.http.ApiClient
import com.peldator.aliprice.utils.FileUtils
import com.nanchen.compresshelper.CompressHelper

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MultiImageRepository {

    suspend fun photoInfo(context: Context): LinkedHashMap<String, ArrayList<MediaBean>> {
        return withContext(Dispatchers.IO) {
            val list: ArrayList<MediaBean> = ArrayList()
            val map: LinkedHashMap<String, ArrayList<MediaBean>> =
                LinkedHashMap<String, ArrayList<MediaBean>>()
            // Putting the album key in first fixes its position at the head of the LinkedHashMap.
            // The reassignment below replaces only the value, so the key keeps that first
            // position.
            map.put(context.getString(R.string.album), list)
            val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME)
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns,
                MediaStore.Images.Media.MIME_TYPE + " = ? or " + MediaStore.Images.Media.MIME_TYPE + " =?",
                arrayOf("image/jpeg", "image/png"), MediaStore.Images.Media.DATE_MODIFIED + " desc"
            )
            cursor?.let {
                while (cursor.moveToNext()) {
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                    // Integer division turns bytes into whole kilobytes and rounds down, so 2,560
                    // bytes becomes 2 and files under 1,024 bytes become 0.
                    val size =
                        cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024
                    val name =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                    list.add(
                        MediaBean(path, size, "$name")
                    )
                    // Grouping uses only the folder's own name, so two folders with the same name
                    // in different locations share one list.
                    val dirName = File(path).parentFile.name
                    if (map.containsKey(dirName)) {
                        map[dirName]?.add(
                            MediaBean(
                                path, size, "$name"
                            )
                        )
                    } else {
                        val groupList = ArrayList<MediaBean>()
                        groupList.add(
                            MediaBean(
                                path, size, "$name"
                            )
                        )
                        map.put(dirName, groupList)
                    }
                }
                it.close()
            }
            map[context.getString(R.string.album)] = list
            map
        }
    }

    /**
     * Scales the image to fit within 600 by 600, encodes it as JPEG at quality 80 into the disk
     * cache directory, and returns the absolute path of the written file.
     */
    suspend fun luBanCompression(context: Context, file: File) = withContext(Dispatchers.IO) {
        var picPath: String
        //单幅图片压缩
        val compressedFile: File = CompressHelper.Builder(context)
            .setMaxWidth(600f)
            .setMaxHeight(600f)
            .setQuality(80)
            .setCompressFormat(Bitmap.CompressFormat.JPEG)
            .setDestinationDirectoryPath(FileUtils.getDiskCachePath(context))
            .build()
            .compressToFile(file)
        picPath = compressedFile.getAbsolutePath()
        picPath
    }

    suspend fun changeAvatar(context: Context, imagePath: String): AliPriceBean<String>? {
        return try {
            withContext(Dispatchers.IO) {
                // Compress the picture first, then upload it as the "image" form part
                val fileBody = MultipartBody.Part.createFormData(
                    "image",
                    "$imagePath",
                    RequestBody.create(
                        MediaType.get("multipart/form-data"),
                        File(luBanCompression(context, File(imagePath)))
                    )
                )
                // The same millisecond timestamp feeds both the signature and the request, so the
                // two carry an identical time value.
                val time = System.currentTimeMillis()
                val sign = ApiClient.jsonSing(null, time)
                ApiClient.instance.changeAvatar(null, time, ApiClient.toRequestBody(sign), fileBody)
            }
        } catch (e: Exception) {
            // Exceptions thrown during compression or upload are printed here, and the caller
            // receives null instead of a response.
            e.printStackTrace()
            null
        }
    }

}
