package com.norlenor.carservice.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.norlenor.carservice.util.DisplayUtil

/**
 * A rounded button text. setTvBackground only changes the look; clicks stay enabled either way.
 */
class ExchangeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setTvBackground(true)
    }

    fun setTvBackground(enabled: Boolean) {
        val bg = GradientDrawable()
        bg.cornerRadius = DisplayUtil.dip2px(context, 22f).toFloat()
        // Blue with white text when enabled, grey with dark grey text when not.
        bg.setColor(Color.parseColor(if (enabled) "#218FF0" else "#DCDEE3"))
        background = bg
        setTextColor(Color.parseColor(if (enabled) "#FFFFFF" else "#777A8C"))
    }
}
