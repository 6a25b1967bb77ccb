/*
 * Puts a grey band showing a letter above the first city of each letter group in a RecyclerView.
 * getItemOffsets reserves the band's height above those rows, and onDraw paints into that gap.
 * Both use isFirstOfLetter, so the space and the drawing always match. The cities must be sorted
 * so that equal letters sit next to each other; otherwise a letter gets more than one band.
 */
package com.norlenor.carservice.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.CityListBean

/**
 * Draws a letter title, titleHeight dp high, above the first city of each letter. data is the
 * adapter's own list, read at every layout, so it may be refilled in place.
 */
class CityTitleItemDecoration(context: Context, titleHeight: Int, private val data: List<CityListBean>) :
    RecyclerView.ItemDecoration() {

    private val titleHeightPx = DisplayUtil.dip2px(context, titleHeight.toFloat())
    private val paddingLeft = DisplayUtil.dip2px(context, 15f)
    private val bgPaint = Paint().apply { color = ColorUtil.getInstance().getColor(R.color.color_f5f6fa) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorUtil.getInstance().getColor(R.color.color_777a8c)
        textSize = DisplayUtil.sp2px(context, 14f).toFloat()
    }

    /**
     * A position outside data, including NO_POSITION (-1) for a child being removed, gets no
     * title. Example: letters A, A, B give titles at positions 0 and 2.
     */
    private fun isFirstOfLetter(position: Int): Boolean =
        position in data.indices && (position == 0 || data[position].letter != data[position - 1].letter)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, if (isFirstOfLetter(position)) titleHeightPx else 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!isFirstOfLetter(position)) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The band ends just above the child's top margin, so it fills exactly the offset that
            // getItemOffsets added.
            val bottom = child.top - params.topMargin
            val top = bottom - titleHeightPx
            c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), bottom.toFloat(), bgPaint)
            val metrics = textPaint.fontMetrics
            // Centres the text vertically: ascent is negative, so subtracting the mean of ascent
            // and descent moves the baseline below the middle. Example: a band with top 0 and
            // height 90px, with ascent -40 and descent 10, gives a baseline of 45 + 15 = 60.
            val baseline = top + titleHeightPx / 2f - (metrics.ascent + metrics.descent) / 2f
            // The letter starts 15dp inside the RecyclerView's left padding.
            c.drawText(data[position].letter, (parent.paddingLeft + paddingLeft).toFloat(), baseline, textPaint)
        }
    }
}
