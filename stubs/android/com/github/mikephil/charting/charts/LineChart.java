// Stand-in for MPAndroidChart 3.0 (not served): a line chart that draws the points of its data as lines
// (filled below when asked), the left and bottom axes with their labels and grid, and, while touch is on,
// a highlight line and the marker at the point nearest to the finger, whose pick goes to the selection
// listener. No right axis, zoom, drag or values over points: the app turns those off or needs none.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends Chart {
    private static final int Y_LABELS = 5;
    private static final int X_LABELS = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Handed out for setup but never drawn. The real chart draws a right axis unless it is
     * disabled.
     */
    private final YAxis axisRight = new YAxis();
    /**
     * Neither the description nor the legend is ever drawn, though the real chart draws both by
     * default.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final DecimalFormat valueFormat = new DecimalFormat("#.##");
    private final float density;
    private LineData data;
    private MarkerView marker;
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private boolean touchEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private Entry highlighted;
    private OnChartValueSelectedListener selectedListener;

    // The plot area and value ranges of the last draw.
    private float left, top, right, bottom, xMin, xMax, yMin, yMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    /** Kept for the callers; this chart does not zoom. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    /** Kept for the callers; this chart does not zoom. */
    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    /** Kept for the callers; this chart does not zoom. */
    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    /** Kept for the callers; this chart does not drag. */
    public void setDragXEnabled(boolean enabled) {
    }

    /** Kept for the callers; this chart does not drag. */
    public void setDragYEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    private LineDataSet firstSet() {
        if (data == null) {
            return null;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (set.isVisible() && !set.getEntries().isEmpty()) {
                return set;
            }
        }
        return null;
    }

    private float dp(float value) {
        return value * density;
    }

    private float px(float x) {
        return left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private float py(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineDataSet first = firstSet();
        if (first == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(noDataTextColor);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        computeRanges();
        paint.setTextSize(dp(axisLeft.getTextSize()));
        float labelWidth = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()
                ? paint.measureText(valueFormat.format(yMax)) + dp(6) : 0;
        paint.setTextSize(dp(xAxis.getTextSize()));
        float labelHeight = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? paint.getTextSize() + dp(6) : 0;
        left = getPaddingLeft() + dp(8) + labelWidth;
        right = getWidth() - getPaddingRight() - dp(12);
        top = getPaddingTop() + dp(12);
        bottom = getHeight() - getPaddingBottom() - dp(4) - labelHeight;
        if (right <= left || bottom <= top) {
            return;
        }
        drawYAxis(canvas);
        drawXAxis(canvas);
        for (LineDataSet set : data.getDataSets()) {
            if (set.isVisible() && !set.getEntries().isEmpty()) {
                drawLine(canvas, set);
            }
        }
        drawHighlight(canvas, first);
    }

    private void computeRanges() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (!Float.isNaN(axisLeft.getAxisMinimum())) {
            yMin = axisLeft.getAxisMinimum();
        }
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        // Only the top gets room, a tenth of the range: data from 20 to 70 spans 20 to 75. The
        // real YAxis by default also lowers an unset minimum by a tenth.
        yMax += (yMax - yMin) * 0.1f;
    }

    private void drawYAxis(Canvas canvas) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        paint.setTextSize(dp(axisLeft.getTextSize()));
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setStrokeWidth(dp(0.5f));
        for (int i = 0; i <= Y_LABELS; i++) {
            // Labels fall at six even splits, so 20 to 75 gives 20, 31, 42, 53, 64, 75. The real
            // axis rounds its step to a tidy value.
            float value = yMin + (yMax - yMin) * i / Y_LABELS;
            float y = py(value);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(left, y, right, y, paint);
            }
            if (axisLeft.isDrawLabelsEnabled()) {
                paint.setColor(axisLeft.getTextColor());
                String label = axisLeft.getValueFormatter() != null
                        ? axisLeft.getValueFormatter().getFormattedValue(value, axisLeft) : valueFormat.format(value);
                canvas.drawText(label, left - dp(4), y + paint.getTextSize() / 3, paint);
            }
        }
        paint.setColor(axisLeft.getAxisLineColor());
        paint.setStrokeWidth(dp(1));
        canvas.drawLine(left, top, left, bottom, paint);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(dp(0.5f));
        float step = Math.max((xMax - xMin) / X_LABELS, xAxis.getGranularity());
        if (xAxis.getGranularity() > 0) {
            step = (float) Math.ceil(step / xAxis.getGranularity()) * xAxis.getGranularity();
        }
        for (float value = xMin; value <= xMax + step / 1000; value += step) {
            float x = px(value);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, top, x, bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setColor(xAxis.getTextColor());
                String label = xAxis.getValueFormatter() != null
                        ? xAxis.getValueFormatter().getFormattedValue(value, xAxis) : valueFormat.format(value);
                float half = paint.measureText(label) / 2;
                // Edge labels are always pulled inside the view. The real chart does this only
                // with avoidFirstLastClipping on.
                float center = Math.max(half, Math.min(getWidth() - half, x));
                // Labels go below the plot. The real XAxis puts them on top unless its position is
                // changed.
                canvas.drawText(label, center, bottom + dp(4) + paint.getTextSize(), paint);
            }
        }
        paint.setColor(xAxis.getAxisLineColor());
        paint.setStrokeWidth(dp(1));
        canvas.drawLine(left, bottom, right, bottom, paint);
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        path.reset();
        for (int i = 0; i < entries.size(); i++) {
            float x = px(entries.get(i).getX());
            float y = py(entries.get(i).getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(px(entries.get(entries.size() - 1).getX()), bottom);
            fill.lineTo(px(entries.get(0).getX()), bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        if (set.isDrawCirclesEnabled()) {
            paint.setColor(set.getCircleColor());
            for (Entry e : entries) {
                // Dots are 3dp with no hole, and no values are written beside them. The real
                // LineDataSet defaults to larger circles with holes and drawn values.
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(3), paint);
            }
        }
    }

    private void drawHighlight(Canvas canvas, LineDataSet set) {
        if (highlighted == null) {
            return;
        }
        float x = px(highlighted.getX());
        float y = py(highlighted.getY());
        paint.setColor(set.getHighLightColor());
        paint.setStrokeWidth(dp(1));
        canvas.drawLine(x, top, x, bottom, paint);
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(left, y, right, y, paint);
        }
        if (marker != null) {
            marker.refreshContent(highlighted, new Highlight());
            MPPointF offset = marker.getOffsetForDrawingAtPoint(x, y);
            int save = canvas.save();
            canvas.translate(x + offset.x, y + offset.y);
            marker.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LineDataSet set = firstSet();
        if (!touchEnabled || set == null || right <= left) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            Entry nearest = null;
            // Only the first visible set is searched, by horizontal distance alone. The real
            // chart's highlighter looks through every data set.
            for (Entry e : set.getEntries()) {
                if (nearest == null || Math.abs(px(e.getX()) - event.getX()) < Math.abs(px(nearest.getX()) - event.getX())) {
                    nearest = e;
                }
            }
            // Touching the point already picked keeps it. The real chart clears the highlight then
            // and calls onNothingSelected.
            if (nearest != highlighted && selectedListener != null) {
                // The Highlight handed over is empty. The real chart fills in the entry's x, y and
                // data set index.
                selectedListener.onValueSelected(nearest, new Highlight());
            }
            if (nearest != highlighted) {
                highlighted = nearest;
                invalidate();
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }
}
