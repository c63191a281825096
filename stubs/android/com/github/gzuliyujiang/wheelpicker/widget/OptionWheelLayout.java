// Stand-in for the wheel picker's OptionWheelLayout (AndroidPicker, not served): holds the wheel and tells its
// listener (the project's app.option copy of the picker's interface) each option the wheel stops on.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

import app.option.OnOptionSelectedListener;

public class OptionWheelLayout extends FrameLayout {
    private final WheelView wheelView;
    private OnOptionSelectedListener selectedListener;

    public OptionWheelLayout(Context context) {
        super(context);
        wheelView = new WheelView(context);
        addView(wheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        wheelView.setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (selectedListener != null) {
                selectedListener.onOptionSelected(newValue, wheelView.getData().isEmpty() ? null : wheelView.getData().get(newValue));
            }
        });
    }

    public WheelView getWheelView() {
        return wheelView;
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        selectedListener = listener;
    }
}
