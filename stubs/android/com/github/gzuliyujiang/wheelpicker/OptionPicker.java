// Stand-in for the wheel picker's OptionPicker (AndroidPicker, not served): a dialog at the bottom of the screen
// with cancel, title and OK over a wheel of options; OK tells the picked-listener (the project's app.option copy
// of the picker's interface) the option on the wheel and closes, cancel cancels the dialog.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.List;

import app.option.OnOptionPickedListener;

/**
 * Builds its layout in code, and show() sets the window to the bottom of the screen at full width.
 * The default position is stored and applied again by setData, clamped to the wheel's range, so it
 * may be set before or after the data. With no data, OK hands the listener a null option.
 */
public class OptionPicker extends Dialog {
    private final TextView cancelView;
    private final TextView titleView;
    private final TextView okView;
    private final OptionWheelLayout wheelLayout;
    private OnOptionPickedListener pickedListener;
    private int defaultPosition;

    public OptionPicker(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout top = new LinearLayout(activity);
        top.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        top.setPadding(padding, padding, padding, padding);
        cancelView = new TextView(activity);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        okView = new TextView(activity);
        cancelView.setText(android.R.string.cancel);
        okView.setText(android.R.string.ok);
        top.addView(cancelView);
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(okView);
        content.addView(top);
        wheelLayout = new OptionWheelLayout(activity);
        content.addView(wheelLayout);
        setContentView(content);
        cancelView.setOnClickListener(v -> cancel());
        okView.setOnClickListener(v -> {
            int position = wheelLayout.getWheelView().getValue();
            if (pickedListener != null) {
                List<?> data = wheelLayout.getWheelView().getData();
                pickedListener.onOptionPicked(position, data.isEmpty() ? null : data.get(position));
            }
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public TextView getOkView() {
        return okView;
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public OptionWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setData(List<?> data) {
        wheelLayout.getWheelView().setData(data);
        setDefaultPosition(defaultPosition);
    }

    /** The option the wheel starts on. */
    public void setDefaultPosition(int position) {
        defaultPosition = position;
        WheelView wheel = wheelLayout.getWheelView();
        wheel.setValue(Math.max(wheel.getMinValue(), Math.min(wheel.getMaxValue(), position)));
    }

    public void setOnOptionPickedListener(OnOptionPickedListener listener) {
        pickedListener = listener;
    }
}
