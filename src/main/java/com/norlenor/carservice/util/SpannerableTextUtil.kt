package com.norlenor.carservice.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import androidx.annotation.ColorRes

object SpannerableTextUtil {
    fun getInstance(): SpannerableTextUtil = this

    /**
     * text with the colour resource color from start to its end.
     */
    fun getColorSpan(@ColorRes color: Int, text: String, start: Int): CharSequence {
        return getColorSpan(color, text, start, text.length)
    }

    /**
     * text with the colour resource color from start up to end (exclusive).
     */
    fun getColorSpan(@ColorRes color: Int, text: String, start: Int, end: Int): CharSequence {
        val span = SpannableString(text)
        span.setSpan(
            ForegroundColorSpan(ColorUtil.getInstance().getColor(color)), start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return span
    }

    /**
     * text with the characters from start up to end (exclusive) drawn at proportion of the size.
     */
    fun getSizeSpan(proportion: Float, text: String, start: Int, end: Int): CharSequence {
        val span = SpannableString(text)
        span.setSpan(RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
