/*
 * Shows two notice dialogs on an Activity and reports through a callback interface instead of
 * lambdas: one offers confirm and cancel over dialog_public_notices, the other a single confirm
 * over dialog_public_notice. Each call returns at once when the Activity is null. Otherwise it
 * inflates the layout, sets plain click listeners, sizes the window and shows it, keeping no state
 * between calls.
 */
package com.peldator.aliprice.view

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.peldator.aliprice.R

class DialogUtils {
    /**
     * Confirm dismisses the dialog and then calls clickOK on back if one was given. Cancel only
     * dismisses, so the caller is never told of a cancel.
     */
    fun showPublicDialogs(context: Activity?, message: String, back: DialogBack?) {
        if (context == null) {
            return
        }
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.dialog_public_notices, null)
        //得到加载view
        val dialog = Dialog(context, R.style.defaultDialog)
        //确定
        val tv_yes = view.findViewById(R.id.dialog_public_notices_tv_yes) as TextView
        val tv_no = view.findViewById(R.id.dialog_public_notices_tv_no) as TextView
        dialog.setContentView(view)
        val tv_message = view.findViewById(R.id.dialog_public_notices_tv_message) as TextView
        tv_message.text = message
        tv_yes.setOnClickListener {
            dialog.dismiss()
            back?.clickOK()
        }
        tv_no.setOnClickListener { dialog.dismiss() }
        val manager = context.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        val d = manager.defaultDisplay //为获取屏幕宽、高
        //调整dialog背景大小
        val lp = dialog.window!!.attributes
        // Integer math truncates before scaling: a 2340 by 1080 display gives 2340 / 128 = 18,
        // times 30 = 540 high, and 1080 / 6 = 180, times 5 = 900 wide.
        lp.height = d.height / 128 * 30
        lp.width = d.width / 6 * 5
        dialog.window!!.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Uses the same sizing and the same dismiss-then-callback order as showPublicDialogs, with one
     * button; a null back makes it a plain close button.
     */
    fun showPublicDialog(context: Activity?, message: String, back: DialogBack?) {
        if (context == null) {
            return
        }
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.dialog_public_notice, null)
        //得到加载view
        val dialog = Dialog(context, R.style.defaultDialog)
        dialog.setContentView(view)
        //确定
        val tv_yes = view.findViewById(R.id.dialog_public_notice_tv_yes) as TextView
        val tv_message = view.findViewById(R.id.dialog_public_notice_tv_message) as TextView
        tv_message.text = message
        tv_yes.setOnClickListener {
            dialog.dismiss()
            back?.clickOK()
        }
        val manager = context.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        val d = manager.defaultDisplay //为获取屏幕宽、高
        //调整dialog背景大小
        val lp = dialog.window!!.attributes
        lp.height = d.height / 128 * 30
        lp.width = d.width / 6 * 5
        dialog.window!!.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * clickOK is fired only by the confirm button of either dialog.
     */
    interface DialogBack {
        fun clickOK()
    }
}
