/*
 * Checks that SlideBar reports a letter to its listener as a finger slides over it, and only when
 * the letter changes. Down at y 30 reports B, and the move to y 35 stays on B, so it reports
 * nothing. The move to y 515 reports Z. After the finger lifts, a new down on the same spot
 * reports Z again, so lifting clears the last reported letter.
 */
package com.peldator.aliprice.Tools;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlideBarTest {

    /**
     * Keeps x at 10, inside the 40-pixel width, so only y picks the letter; the down time and the
     * event time are both the current uptime.
     */
    private static void touch(SlideBar bar, int action, float y) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void theBarReportsTheLetterUnderTheFinger() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SlideBar bar = new SlideBar(activity, null);
        // A manual layout gives the bar a 520-pixel height without a parent; with a height of 0,
        // no y would fall on a letter.
        bar.layout(0, 0, 40, 520);
        List<String> touched = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener((letter, y) -> touched.add(letter + "@" + y));

        touch(bar, MotionEvent.ACTION_DOWN, 30);
        touch(bar, MotionEvent.ACTION_MOVE, 35);
        touch(bar, MotionEvent.ACTION_MOVE, 515);
        touch(bar, MotionEvent.ACTION_UP, 515);
        touch(bar, MotionEvent.ACTION_DOWN, 515);

        assertEquals(List.of("B@30", "Z@515", "Z@515"), touched);
    }
}
