// Stand-in for the SpiderMan crash viewer (a debug tool, not served): the app starts it only in debug builds.
package com.simple.spiderman;

import android.content.Context;

public class SpiderMan {
    public static void init(Context context) {
    }
}
