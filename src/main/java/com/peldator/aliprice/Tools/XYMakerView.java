/*
 * Positions a chart marker popup next to the highlighted point so it stays inside the chart. The
 * chart library calls getOffsetForDrawingAtPoint with the touch position and adds the returned
 * offset when it draws the marker. The method places the marker above or below the point depending
 * on how close it is to the top edge, and left, centred or right of the point depending on the
 * horizontal position.
 */
package com.peldator.aliprice.Tools;

import android.content.Context;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Custom implementation of the MarkerView.
 */
public class XYMakerView extends MarkerView {

    private MPPointF mOffset;
    private Chart chart;
    /**
     * Vertical gap between the point and the marker, in pixels; used both below and above the
     * point.
     */
    private static float ARROW_SIZE = 40;
    /**
     * Extra pixels added only when the marker sits above the point.
     */
    private static float STOKE_WIDTH = 5;

    /**
     * Refreshed from the view's measured size on every offset call; the values are valid only
     * after the first call.
     */
    public float height;
    public float width;

    public XYMakerView(Context context, int layoutResource) {
        super(context, layoutResource);

    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // The offset object from getOffset() is written to directly and returned, so every call
        // reuses and overwrites it.
        mOffset = getOffset();
        chart = getChartView();

        // "出框","压线"处理
        width = this.getWidth();
        height = this.getHeight();

        // Near the top there is no room above the point, so the marker drops below it. With height
        // 100 and posY 120 (120 <= 140), y is 40; with posY 300, y is -100-40-5 = -145.
        if(posY <= this.height + ARROW_SIZE){
            mOffset.y = ARROW_SIZE;
        }else{
            mOffset.y = -this.height - ARROW_SIZE - STOKE_WIDTH;
        }

        //随着点的变换而变换，在这里调整位置
        if(posX > chart.getWidth() - this.width){
            mOffset.x = - this.width;
        }else{
            mOffset.x = 0;
            if(posX > this.width /2)
                mOffset.x = -this.width /2;
        }

        return mOffset;
    }

}
