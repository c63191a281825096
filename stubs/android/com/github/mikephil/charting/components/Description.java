// Stand-in for MPAndroidChart 3.0 (not served): the chart's description; the app turns it off and this
// stand-in draws none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
