// Stand-in for MPAndroidChart 3.0 (not served): a vertical axis, at the chart's left or right edge.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
