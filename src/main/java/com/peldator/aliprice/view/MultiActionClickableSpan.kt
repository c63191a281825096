package com.peldator.aliprice.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable stretch [startIndex, endIndex) of a MultiActionTextView's text, drawn in color.
 * isStartIcon underlines it and isEndIcon makes it bold (the Java callers pass the same two flags
 * as underline and bold); a tap reports the span to listener.
 */
class MultiActionClickableSpan(
    val startIndex: Int,
    val endIndex: Int,
    private val color: Int,
    private val isStartIcon: Boolean,
    private val isEndIcon: Boolean,
    private val listener: OnTextClickedListener?
) : ClickableSpan() {

    interface OnTextClickedListener {
        fun onTextClicked(textView: View?, span: MultiActionClickableSpan?)
    }

    override fun onClick(widget: View) {
        listener?.onTextClicked(widget, this)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = isStartIcon
        ds.isFakeBoldText = isEndIcon
    }
}
