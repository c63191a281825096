/*
 * Shows a modal loading dialog whose spinner image animates while it is shown and stops on
 * dismiss. Calling backGround before show swaps in a drawn background for the layout root.
 */
package com.peldator.aliprice.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import com.peldator.aliprice.R

class LoadingDialog(context: Context) : Dialog(context, R.style.loadingDialogStyle) {
    private var loadDrawable: Drawable? = null

    /**
     * The animation is loaded on first use and reused across repeated show calls.
     */
    private val anim: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.loading)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
        // Clearing the dim flag leaves the screen behind the dialog undimmed.
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    fun backGround() {
        loadDrawable = context.resources.getDrawable(R.drawable.bg_loading)
    }

    override fun show() {
        super.show()
        // The background is applied after super.show because the views exist only once onCreate
        // has set the content view.
        loadDrawable?.let {
            val rl = findViewById<RelativeLayout>(R.id.dialog_rl)
            rl.background = it
        }
        val view = findViewById<ImageView>(R.id.dialog_iv_loading)
        view?.startAnimation(anim)
    }

    override fun dismiss() {
        super.dismiss()
        val view = findViewById<ImageView>(R.id.dialog_iv_loading)
        view?.clearAnimation()
    }
}
