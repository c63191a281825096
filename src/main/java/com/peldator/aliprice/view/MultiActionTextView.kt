package com.peldator.aliprice.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose text carries MultiActionClickableSpans: each span's stretch is drawn as its
 * link and taps on it reach the span's listener.
 */
class MultiActionTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setText(text: CharSequence, vararg spans: MultiActionClickableSpan) {
        val spannable = SpannableString(text)
        for (span in spans) {
            spannable.setSpan(span, span.startIndex, span.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
        super.setText(spannable)
    }
}
