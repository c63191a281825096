// Stand-in for MPAndroidChart 3.0 (not served): the touched entry's highlight, handed to the marker and the listener.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
