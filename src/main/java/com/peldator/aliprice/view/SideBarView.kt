/*
 * The letter list and the touched index are the only state. reset replaces the letters and clears
 * the touch. onTouchEvent turns the finger's y into a slot index and calls the listener only when
 * that index changes. onDraw tints the background and highlights the touched letter while a finger
 * is down. slot() and top() are worked out again from the current height on every call, so drawing
 * and hit-testing always use the same geometry.
 */
package com.peldator.aliprice.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.peldator.aliprice.R

/**
 * A vertical letter index: draws the letters given to reset(), one slot each (at most 18dp high,
 * centred), and reports the letter under the finger while it is down or moving.
 */
class SideBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnLetterChangedListener {
        fun onChange(index: Int, c: String)
    }

    private var letters: List<String> = emptyList()
    private var listener: OnLetterChangedListener? = null
    // The letter under the finger, or -1 when none is touched.
    private var touched = -1
    private val maxSlot = 18 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    fun reset(letters: List<String>) {
        this.letters = letters
        touched = -1
        invalidate()
    }

    fun setOnLetterChangedListener(listener: OnLetterChangedListener) {
        this.listener = listener
    }

    /**
     * Splits the height among the letters, capped at 18dp. max(size, 1) avoids dividing by zero
     * when there are no letters. For example, 26 letters in 520px at density 2 gives min(36, 20) =
     * 20px.
     */
    private fun slot(): Float = Math.min(maxSlot, height.toFloat() / Math.max(letters.size, 1))

    /**
     * Centres the column. For example, 10 letters in 600px at density 2 gives 36px slots and a
     * 360px column, so the column starts 120px down.
     */
    private fun top(): Float = (height - slot() * letters.size) / 2

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (touched >= 0) {
            canvas.drawColor(0x1A000000)
        }
        val slot = slot()
        val top = top()
        // This is the offset from a slot's top to a baseline that centres the text. ascent is
        // negative, so taking it away adds the text's height above the baseline.
        val baseline = (slot - paint.ascent() - paint.descent()) / 2
        letters.forEachIndexed { index, letter ->
            paint.color = if (index == touched) ContextCompat.getColor(context, R.color.colorOrange) else Color.parseColor("#666666")
            paint.typeface = if (index == touched) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            canvas.drawText(letter, width / 2f, top + slot * index + baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no letters, returning false lets the touch go to the views behind.
        if (letters.isEmpty()) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // A finger above or below the column is clamped to the first or last letter
                // instead of being ignored.
                val index = ((event.y - top()) / slot()).toInt().coerceIn(0, letters.size - 1)
                // Moving inside one slot sends no repeated callbacks.
                if (index != touched) {
                    touched = index
                    listener?.onChange(index, letters[index])
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touched = -1
                invalidate()
            }
        }
        // Every event is taken once letters exist, so the later MOVE and UP events of the gesture
        // come here.
        return true
    }
}
