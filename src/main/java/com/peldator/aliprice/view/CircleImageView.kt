/*
 * Clips the picture to a circle in onDraw. The circle is rebuilt on every draw from the current
 * size and padding, so it follows layout changes.
 */
package com.peldator.aliprice.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that shows its picture clipped to the largest circle that fits its bounds.
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        // The radius is half the smaller padded side. For example, a 100×60 view with no padding
        // gives a radius of 30, centred at (50, 30).
        val radius = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f
        clip.reset()
        clip.addCircle(
            paddingLeft + (width - paddingLeft - paddingRight) / 2f,
            paddingTop + (height - paddingTop - paddingBottom) / 2f,
            radius, Path.Direction.CW
        )
        // Restoring to the saved count removes the clip, so nothing drawn after super.onDraw on
        // this canvas is cut.
        val save = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
