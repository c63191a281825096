package com.peldator.aliprice.utils

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.util.DisplayMetrics
import com.peldator.aliprice.base.BaseActivity

class ScreenUtil {

    companion object {
        /**
         * convert dp to its equivalent px
         *
         * 将dp转换为与之相等的px
         *
         * @param context ui
         * @param dpValue 显示尺寸
         * @return 尺寸px
         */
        fun dip2px(context: Context, dpValue: Float): Int {
            // densityDpi / 160 is the dp scale. At 480 dpi 10dp gives 30px; fractions are
            // truncated.
            val scale = context.getResources().getDisplayMetrics().densityDpi / 160.0f
            return (dpValue * scale).toInt()
        }

        /**
         * convert sp to its equivalent px
         *
         * 将sp转换为与之相等的px
         *
         * @param context ui
         * @param spValue 显示尺寸
         * @return 尺寸px
         */
        fun sp2px(context: Context, spValue: Float): Int {
            val fontScale = context.getResources().getDisplayMetrics().scaledDensity
            // Adding 0.5 rounds to the nearest pixel. 14sp at scaledDensity 2.625 gives 36.75,
            // then 37.
            return (spValue * fontScale + 0.5f).toInt()
        }


        /**
         * 得到文字高度的一半（含2px余量）
         *
         * @param p 展示文字的画笔
         * @return 文字高度的一半
         */
        fun getTextHeight(p: Paint): Float {
            val fm = p.getFontMetrics()
            // If descent - top is 25.3, ceil gives 26, plus 2 is 28, and half is 14.
            return ((Math.ceil(
                (fm.descent - fm.top).toDouble()
            ) + 2) / 2).toFloat()
        }

        /**
         * 获取文字的宽度
         *
         * @param str   文字的内容
         * @param paint 画笔
         * @return 文字的宽度
         */
        fun getTextWidth(str: String, paint: Paint): Int {
            val r = Rect()
            // Measures the tight glyph bounds, so leading and trailing spaces add no width.
            paint.getTextBounds(str, 0, str.length, r)
            return r.width()
        }

        /**
         * 获得屏幕的宽度
         */
        fun disPlayWidth(activity: Context): Int {
            // The context must be a BaseActivity, or the cast throws ClassCastException.
            val metrics = DisplayMetrics()
            (activity as BaseActivity).windowManager.defaultDisplay.getMetrics(
                metrics
            )
            return metrics.widthPixels
        }

        /**
         * 获得屏幕的高度
         */
        fun disPlayHeight(activity: Context): Int {
            val metrics = DisplayMetrics()
            (activity as BaseActivity).windowManager.defaultDisplay.getMetrics(
                metrics
            )
            return metrics.heightPixels
        }
    }
}
