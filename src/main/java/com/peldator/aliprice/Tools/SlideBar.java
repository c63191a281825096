/*
 * A custom view that draws a vertical A-Z strip and turns touches into letter picks. onTouchEvent
 * maps the finger's y to a slot index and stores it in touched. It tells the listener only when
 * that index changes, then invalidates, so onDraw colours the touched letter. Lifting or
 * cancelling resets touched, which clears the highlight.
 */
package com.peldator.aliprice.Tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z letter index beside an alphabetical list: draws the letters top to bottom, one slot each, and
 * reports the letter under the finger, with the finger's y in the bar, while it is down or moving.
 */
public class SlideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter, int y);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no letter is highlighted.
     */
    private int touched = -1;

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 11 sp, converted to pixels with the font scale.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    private float slot() {
        // Each letter gets an equal share of the height: a bar 520 px tall gives 20 px slots.
        return (float) getHeight() / LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = slot();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touched ? Color.parseColor("#FD6802") : Color.parseColor("#666666"));
            // y is the baseline, and ascent is negative, so this centres the glyph in its slot:
            // with slot 20, ascent -10 and descent 3 the baseline sits 13.5 px down, and the text
            // spans 3.5 to 16.5.
            canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + (slot - paint.ascent() - paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Clamped, so a finger above or below the bar gives A or Z; y 130 with 20 px slots
            // gives index 6, "G".
            int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / slot())));
            // Moves within one slot neither notify nor redraw.
            if (index != touched) {
                touched = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[index], (int) event.getY());
                }
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = -1;
            invalidate();
        }
        // Consuming every event keeps the move and up events of the gesture coming here.
        return true;
    }
}
