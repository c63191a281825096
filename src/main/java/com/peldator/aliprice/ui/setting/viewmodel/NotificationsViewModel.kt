/*
 * Checks whether the user allows this app to post notifications and opens the system screen where
 * that can be changed. The check writes LiveData value synchronously, so it must be called on the
 * main thread. The flag keeps the last reading until it is called again, for example after
 * returning from settings.
 */
package com.peldator.aliprice.ui.setting.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData

import com.peldator.aliprice.base.BaseViewModel

class NotificationsViewModel :BaseViewModel(){
    val isNotificationEnable: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    fun isNotificationEnabled(context: Context) {
        val isEnable: Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
        isNotificationEnable.value = isEnable
    }

    fun startNotificationPage(context: Context){
        when {
            // A package-scheme Uri with the app's own package name makes the details screen open
            // this app's entry.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE -> {
                val intent = Intent()
                    .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", context.applicationContext.packageName, null))
                context.startActivity(intent)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                val intent = Intent()
                    .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", context.applicationContext.packageName, null))
                context.startActivity(intent)
            }
        }
    }
}
