package com.peldator.aliprice.app

import android.app.Activity

/**
 * The activities that are open, in the order they started: BaseActivity adds each one and removes it when destroyed.
 */
object AppManageHelper {
    private val activities = mutableListOf<Activity>()

    fun pushActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    fun finishActivity(cls: Class<*>) {
        activities.filter { it.javaClass == cls }.forEach { finishActivity(it) }
    }
}
