/*
 * Reads the clipboard and the installed package's version through ALiPrice.inst, so callers pass
 * no context.
 */
package com.peldator.aliprice.utils

import android.content.ClipboardManager
import android.content.Context
import com.peldator.aliprice.app.ALiPrice

object PhoneDeviceUtils {

    /**
     * The text of the clipboard's first item, or null when the clipboard holds none.
     */
    fun readClipboard(): String? {
        val clipboard = ALiPrice.inst.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        if (clip == null || clip.itemCount == 0) {
            return null
        }
        return clip.getItemAt(0).text?.toString()
    }

    fun versionCode(): Int {
        // Looks up the app's own package info by its package name.
        return ALiPrice.inst.packageManager.getPackageInfo(ALiPrice.inst.packageName, 0).versionCode
    }

    fun versionName(): String {
        return ALiPrice.inst.packageManager.getPackageInfo(ALiPrice.inst.packageName, 0).versionName
    }
}
