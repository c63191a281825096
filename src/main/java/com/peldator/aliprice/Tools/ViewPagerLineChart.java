package com.peldator.aliprice.Tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

/**
 * The price chart of the product pages, a LineChart that sits in a ViewPager: while the finger is on it,
 * the chart (not the pager) takes the moves.
 */
public class ViewPagerLineChart extends LineChart {

    public ViewPagerLineChart(Context context) {
        super(context);
    }

    public ViewPagerLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }
}
