/*
 * Shows short toasts, through a plain function or a Context extension.
 */
package com.peldator.aliprice

import android.content.Context
import android.widget.Toast

fun showToast(context: Context, msg: String?) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

/**
 * Both would otherwise compile to the same static showToast(Context, String).
 */
@JvmName("showToastOn")
fun Context.showToast(msg: String?) {
    showToast(this, msg)
}
