// Stand-in for XPopup (not served): a popup is a view laid over the activity, a shade with the popup's
// content (the subclass's getImplLayoutId(), inflated when the popup is made) on it. show() adds it to the
// activity's content (or the whole window with the status-bar shadow) and runs onCreate() the first time;
// a tap on the shade or the back key dismisses it, as its PopupInfo allows (dismissWith(task) runs a task
// after). The content is held to the PopupInfo's maxWidth and maxHeight. show() and dismiss() may be called from
// any thread: off the main thread they hand their work to it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    /** Written by the caller or by XPopup.Builder before show(); none means the defaults. */
    public PopupInfo popupInfo;
    /** Holds the inflated implementation layout. */
    protected final FrameLayout popupContentView;
    /** The root of the implementation layout. */
    protected View contentView;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setClickable(true);
        setOnClickListener(v -> {
            if (info().isDismissOnTouchOutside) {
                dismiss();
            }
        });
        setFocusableInTouchMode(true);
        popupContentView = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(limit(widthMeasureSpec, info().maxWidth), limit(heightMeasureSpec, info().maxHeight));
            }
        };
        popupContentView.setClickable(true);
        if (getImplLayoutId() != 0) {
            contentView = LayoutInflater.from(context).inflate(getImplLayoutId(), popupContentView, false);
            popupContentView.addView(contentView);
        }
        addView(popupContentView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static int limit(int measureSpec, int max) {
        if (max <= 0) {
            return measureSpec;
        }
        int mode = MeasureSpec.getMode(measureSpec);
        if (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(measureSpec) > max) {
            return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        return measureSpec;
    }

    protected PopupInfo info() {
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        return popupInfo;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, when the popup is first shown. */
    protected void onCreate() {
    }

    /** Places popupContentView on the shade; runs at every show. */
    protected void placeContent(LayoutParams params) {
        params.gravity = android.view.Gravity.CENTER;
    }

    /** Where the shade goes in the host; runs at every show. */
    protected LayoutParams placeShade(ViewGroup host) {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::show);
            return this;
        }
        if (getParent() != null) {
            return this;
        }
        Activity activity = getActivity();
        ViewGroup host = info().hasStatusBarShadow
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        setBackgroundColor(info().hasShadowBg ? 0x80000000 : 0);
        LayoutParams params = (LayoutParams) popupContentView.getLayoutParams();
        placeContent(params);
        popupContentView.setLayoutParams(params);
        host.addView(this, placeShade(host));
        if (!created) {
            created = true;
            onCreate();
        }
        requestFocus();
        return this;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::dismiss);
        } else if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Dismisses the popup, then runs the given task. */
    public void dismissWith(Runnable after) {
        dismiss();
        if (after != null) {
            after.run();
        }
    }

    public boolean isShow() {
        return getParent() != null;
    }

    /** The activity the popup shows over. */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && info().isDismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
