package com.peldator.aliprice.utils

import android.content.Context
import android.os.Environment
import com.peldator.aliprice.app.ALiPrice

object FileUtils {

    /**
     * The whole text of a file in assets/.
     */
    fun assetsFile(fileName: String): String {
        return ALiPrice.inst.assets.open(fileName).bufferedReader().use { it.readText() }
    }

    /**
     * The app's external cache folder when external storage is mounted, else its internal one.
     */
    fun getDiskCachePath(context: Context): String {
        val external = context.externalCacheDir
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && external != null) {
            external.path
        } else {
            context.cacheDir.path
        }
    }
}
