/*
 * Builds and shows modal dialogs on top of an Activity, either from inflated notice layouts or
 * through a platform AlertDialog.Builder. Each layout-based method follows the same path: inflate
 * the layout, wrap it in a Dialog with the defaultDialog style, fill the text views, size the
 * window from the default display, and wire clicks through clickDelay so that they dismiss the
 * dialog and run the caller's callback. The methods share no state, and every call creates a fresh
 * Dialog that nothing holds after it is shown.
 */
package com.peldator.aliprice.view

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.peldator.aliprice.R
import com.peldator.aliprice.utils.clickDelay

object DialogUtil {
    /**
     * Shows a title and message dialog whose confirm button runs okClick. isTwoButtons has no
     * default and comes after the defaulted labels, so a caller that keeps the default labels must
     * pass isTwoButtons by name; okClick can still be a trailing lambda.
     */
    fun showDialog(
        activity: Activity,
        title: String,
        message: String,
        okClickText: String = activity.getString(R.string.yes),
        noClickText: String = activity.getString(R.string.no),
        isTwoButtons: Boolean,
        okClick: () -> Unit
    ) {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_main_notice, null)
        val dialog = Dialog(activity, R.style.defaultDialog)
        dialog.setContentView(view)
        val windowManager = activity.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        // The width is five sixths of the display width, and the integer division runs before the
        // multiply: a 1080-pixel display gives 1080 / 6 = 180, times 5 = 900. Only the width is
        // changed here. The window!! throws if the dialog has no window.
        val lp = dialog.window!!.attributes
        lp.width = display.width / 6 * 5
        dialog.window!!.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        val yesView = view.findViewById(R.id.dialog_main_notices_tv_yes) as TextView
        val noView = view.findViewById(R.id.dialog_main_notices_tv_no) as TextView
        val titleView = view.findViewById(R.id.dialog_main_notice_tv_title) as TextView
        val messageView = view.findViewById(R.id.dialog_main_notice_tv_message) as TextView
        val mainView = view.findViewById(R.id.dialog_main_view) as View
        titleView.text = title
        messageView.text = message
        yesView.text = okClickText
        noView.text = noClickText
        // With one button, both the no label and dialog_main_view become GONE, so they take no
        // space in the layout.
        if (!isTwoButtons) {
            noView.visibility = View.GONE
            mainView.visibility = View.GONE
        }
        noView.clickDelay {
            dialog.dismiss()
        }
        // okClick runs before dismiss here, which is the reverse of the other methods, so the
        // dialog is still showing while the callback runs.
        yesView.clickDelay {
            //选择确定按钮
            okClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Shows a confirm and cancel dialog over dialog_public_notices, and tapping the message text
     * passes that text to contentClick. If contentClick is null, tapping the message does nothing
     * and the dialog stays open.
     */
    fun showDialogButtons(
        activity: Activity,
        message: String,
        okButtonClick: () -> Unit,
        contentClick: ((message: String) -> Unit)? = null
    ) {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_public_notices, null)
        //得到加载view
        val dialog = Dialog(activity, R.style.defaultDialog)
        //确定
        val yesView = view.findViewById(R.id.dialog_public_notices_tv_yes) as TextView
        val noView = view.findViewById(R.id.dialog_public_notices_tv_no) as TextView
        val messageView = view.findViewById(R.id.dialog_public_notices_tv_message) as TextView
        messageView.text = message
        dialog.setContentView(view)
        val windowManager = activity.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        //调整dialog背景大小
        val lp = dialog.window!!.attributes
        // The height is 30/128 of the display height with the same truncation: 1920 / 128 = 15,
        // times 30 = 450 pixels. The width is sized as in showDialog.
        lp.height = display.height / 128 * 30
        lp.width = display.width / 6 * 5
        dialog.window!!.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        yesView.clickDelay {
            dialog.dismiss()
            okButtonClick()
        }
        noView.clickDelay {
            dialog.dismiss()
        }
        messageView.clickDelay {
            if (contentClick != null) {
                dialog.dismiss()
                contentClick(message)
            }
        }
    }

    /**
     * This is the single-button form over dialog_public_notice. The button always dismisses, and
     * okButtonClick is optional, so with no callback the button only closes the dialog.
     */
    fun showDialogButton(
        activity: Activity,
        message: String,
        okButtonClick: (() -> Unit)? = null,
        contentClick: ((content: String) -> Unit)? = null
    ) {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_public_notice, null)
        val dialog = Dialog(activity, R.style.defaultDialog)
        dialog.setContentView(view)
        val yesView = view.findViewById(R.id.dialog_public_notice_tv_yes) as TextView
        val messageView = view.findViewById(R.id.dialog_public_notice_tv_message) as TextView
        messageView.text = message
        val windowManager = activity.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        //调整dialog背景大小
        val lp = dialog.window!!.attributes
        lp.height = display.height / 128 * 30
        lp.width = display.width / 6 * 5
        dialog.window!!.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        yesView.clickDelay {
            dialog.dismiss()
            okButtonClick?.invoke()
        }
        messageView.clickDelay {
            if (contentClick != null) {
                dialog.dismiss()
                contentClick(message)
            }
        }
    }

    /**
     * A null message is shown as the literal text null, because toString() is called on it. The
     * positive button relies on AlertDialog dismissing itself after a button click, while the
     * negative handler calls dismiss explicitly after the optional negativeClick.
     */
    fun showAlertDialog(
        context: Context,
        message: String?,
        title: String,
        positiveString: String,
        negativeString: String,
        positiveClick: () -> Unit,
        negativeClick: (() -> Unit)? = null
    ) {
        val alertBuilder: AlertDialog.Builder = AlertDialog.Builder(context)
        alertBuilder.setIcon(R.mipmap.app_icon)
            .setTitle(title)
            .setMessage(message.toString())
            .setPositiveButton(positiveString) { _, _ ->
                positiveClick()
            }
            .setNegativeButton(negativeString) { dialog, _ ->
                negativeClick?.invoke()
                dialog.dismiss()
            }
            .create()
            .show()
    }
}
