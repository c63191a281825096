package com.peldator.aliprice.Utils;

import android.content.Context;

import com.peldator.aliprice.Base.MyApplication;
import com.peldator.aliprice.utils.ScreenUtil;

/**
 * Screen size in pixels, and dp converted to pixels at the app's density (the Kotlin ScreenUtil's conversion).
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(float dpValue) {
        return ScreenUtil.Companion.dip2px(MyApplication.getAppContext(), dpValue);
    }

    public static int dp2px(float dpValue) {
        return dip2px(dpValue);
    }
}
