/*
 * A dialog showing an animated loading image without dimming the screen behind it. The Dialog runs
 * onCreate on the first show, which loads the layout, views and animation, so show and dismiss
 * depend on it having run. Each show restarts the animation. If backGround was called earlier,
 * show also sets the logo as the layout's background. dismiss stops the animation, posting that
 * step to the view's thread when called from another thread.
 */
package com.peldator.aliprice.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.peldator.aliprice.R;

/**
 * 加载窗口
 */
public class LoadingDialog extends Dialog {
    private Drawable loadDrawable = null;

    private ImageView dialog_iv_loading;
    private View dialog_rl;

    private Animation anim;

    private Context mcontext;
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        mcontext = context;
    }

    public LoadingDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mcontext = context;
    }

    public LoadingDialog(Context context) {
        super(context);
        mcontext = context;
    }

    /**
     * Only stores the drawable; it is applied at the next show.
     */
    public void backGround() {

        loadDrawable = mcontext.getResources().getDrawable(R.drawable.load_logo_big);
    }


    @Override
    public void dismiss() {

        super.dismiss();
        // 清除所有动画 (on the view's thread: the screens dismiss from their network callbacks too)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dialog_iv_loading.clearAnimation();
        } else {
            // post queues clearAnimation on the view's thread, so it runs after this method
            // returns.
            dialog_iv_loading.post(dialog_iv_loading::clearAnimation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        // Tapping outside cancels the dialog, which also goes through dismiss and so stops the
        // animation.
        setCanceledOnTouchOutside(true);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        anim = AnimationUtils.loadAnimation(mcontext, R.anim.loading);

        dialog_rl = (View) findViewById(R.id.dialog_rl);
        dialog_iv_loading = (ImageView) findViewById(R.id.dialog_iv_loading);


    }

    @Override
    public void show() {
        super.show();
        if (loadDrawable !=null) {
            dialog_rl.setBackground(loadDrawable);
        }

        // startAnimation runs the animation from the start on each show, and dismiss clears it so
        // it does not keep running while hidden.
        dialog_iv_loading.startAnimation(anim);
    }
}
