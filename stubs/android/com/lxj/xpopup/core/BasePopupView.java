// Stand-in for XPopup (not served): a popup is a full-size view laid over the activity, a shade with the
// popup's content (the subclass's getImplLayoutId(), inflated when the popup is made) on it. show() adds it
// to the activity's content (or the whole window with the status-bar shadow) and runs onCreate() the first
// time; a tap on the shade or the back key dismisses it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

public abstract class BasePopupView extends FrameLayout {
    /** Holds the inflated implementation layout. */
    protected final FrameLayout popupContentView;
    protected PopupPosition popupPosition;
    private Context hostContext;
    private boolean statusBarShadow;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setClickable(true);
        setOnClickListener(v -> dismiss());
        setFocusableInTouchMode(true);
        popupContentView = new FrameLayout(context);
        popupContentView.setClickable(true);
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getImplLayoutId(), popupContentView, true);
        }
        addView(popupContentView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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

    /** XPopup.Builder.asCustom hands its settings over here. */
    public void setup(Context context, boolean statusBarShadow, PopupPosition popupPosition) {
        this.hostContext = context;
        this.statusBarShadow = statusBarShadow;
        this.popupPosition = popupPosition;
    }

    public BasePopupView show() {
        if (getParent() != null) {
            return this;
        }
        Activity activity = activity(hostContext != null ? hostContext : getContext());
        ViewGroup host = statusBarShadow
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        LayoutParams params = (LayoutParams) popupContentView.getLayoutParams();
        placeContent(params);
        popupContentView.setLayoutParams(params);
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            onCreate();
        }
        requestFocus();
        return this;
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShow() {
        return getParent() != null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
