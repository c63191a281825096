// Stand-in for the wheel picker's WheelView (AndroidPicker, not served): a wheel of the items' texts, here the
// platform NumberPicker.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends NumberPicker {
    private List<?> data = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        setWrapSelectorWheel(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** The items to show, each by its text. */
    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        String[] texts = new String[Math.max(1, this.data.size())];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = formatItem(i);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    public List<?> getData() {
        return data;
    }

    /** The text of the item at a position ("" past the items). */
    public String formatItem(int position) {
        return position >= 0 && position < data.size() ? String.valueOf(data.get(position)) : "";
    }

    /** Kept for the callers: the wheel keeps the platform's look. */
    public void setStyle(int style) {
    }
}
