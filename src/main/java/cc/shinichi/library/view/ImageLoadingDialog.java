/*
 * A dialog that shows a looping loading animation on an image view. Touches outside it do not
 * cancel it, and the screen behind it is not dimmed. The animation is loaded once in onCreate,
 * started again on each show, and cleared on dismiss, so it only runs while the dialog is visible.
 */
package cc.shinichi.library.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cc.shinichi.library.R;

public class ImageLoadingDialog extends Dialog {

    private Context context = null;
    private Animation anim_2 = null;
    private ImageView diaLogIvLoading = null;


    public ImageLoadingDialog(Context context) {
        super(context, R.style.imageLoadingDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_dialog_loading);
        diaLogIvLoading = findViewById(R.id.dialog_iv_loading);
        anim_2 = AnimationUtils.loadAnimation(context, R.anim.loading);
        // The view and the animation are kept in fields so that show and dismiss can restart or
        // stop this same animation later.
        diaLogIvLoading.startAnimation(anim_2);

        setCanceledOnTouchOutside(false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void show() {
        super.show();
        // The view is only assigned once onCreate has run, so the null check guards a show where
        // the layout is not yet in place. Otherwise this restarts the animation that dismiss
        // cleared.
        if (diaLogIvLoading != null) {
            diaLogIvLoading.startAnimation(anim_2);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the animation stops it running while the dialog is hidden. The next show starts
        // it again from the start.
        if (diaLogIvLoading != null) {
            diaLogIvLoading.clearAnimation();
        }
    }
}
