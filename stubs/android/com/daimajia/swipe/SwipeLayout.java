// Stand-in for the swipe layout com.daimajia.swipe (its build is on the pre-AndroidX library): a row whose
// last child (the surface) slides left under the finger to uncover the other children (the bottom views,
// kept at the right edge); let go past half the bottom's width it stays open, else it closes. A row fills the
// width its list gives it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Handles only a leftward drag that uncovers a bottom at the right, in one show mode. The real
 * layout also has other drag edges, show modes and SwipeListener callbacks.
 */
public class SwipeLayout extends FrameLayout {

    public interface OnOpenChangeListener {
        void onOpenChange(SwipeLayout layout, boolean open);
    }

    private final int touchSlop;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;
    private boolean opened;
    private OnOpenChangeListener listener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnOpenChangeListener(OnOpenChangeListener listener) {
        this.listener = listener;
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private int bottomWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            width = Math.max(width, getChildAt(i).getWidth());
        }
        return width;
    }

    public boolean isOpen() {
        return opened;
    }

    public void open(boolean smooth) {
        setOpened(true, smooth);
    }

    public void close(boolean smooth) {
        setOpened(false, smooth);
    }

    private void setOpened(boolean open, boolean smooth) {
        if (getChildCount() < 2) {
            return;
        }
        boolean changed = opened != open;
        opened = open;
        float offset = open ? -bottomWidth() : 0;
        surface().animate().cancel();
        if (smooth) {
            surface().animate().translationX(offset).setDuration(200).start();
        } else {
            surface().setTranslationX(offset);
        }
        if (changed && listener != null) {
            listener.onOpenChange(this, open);
        }
    }

    /** A row takes the whole width it may have, also when its parent lets it wrap its content. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            child.layout(width - child.getMeasuredWidth(), child.getTop(), width, child.getBottom());
        }
        if (opened) {
            surface().setTranslationX(-bottomWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return getChildCount() > 1 && track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        track(event);
        return true;
    }

    /** Follows the finger; true while a sideways drag is under way. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = surface().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    surface().animate().cancel();
                    surface().setTranslationX(Math.max(-bottomWidth(), Math.min(0, startOffset + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only the surface's place decides, at half the bottom's width: with a
                    // 120-pixel bottom, -70 opens and -50 closes. The real layout also weighs the
                    // fling's speed.
                    if (surface().getTranslationX() < -bottomWidth() / 2f) {
                        open(true);
                    } else {
                        close(true);
                    }
                    return true;
                }
                break;
        }
        return dragging;
    }
}
