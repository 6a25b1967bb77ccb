/*
 * Builds one TextView per data item and shows selection through state-list backgrounds and text
 * colours. It places the labels left to right and wraps to a new row when the width runs out.
 * setLabels replaces all children and the parallel labelData list together, so child index and
 * data index stay equal; onLabelClick depends on this when it looks up a position's data.
 * Selection is only each child's selected state, which setSelects writes. onMeasure and onLayout
 * both start a new row when the next label plus the gap would pass the inner width.
 */
package com.norlenor.carservice.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.norlenor.carservice.util.DisplayUtil

/**
 * Labels laid out in wrapping rows. Exactly one label is selected at a time; tapping another one
 * selects it and reports it, tapping the selected one does nothing.
 */
class LablesView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * The provider also receives the label view, so it can style the label as well as supply its
     * text.
     */
    fun interface LabelTextProvider<T> {
        fun getLabelText(label: TextView, position: Int, data: T): CharSequence
    }

    /**
     * In this class it is only called from onLabelClick, always with isSelect true.
     */
    fun interface OnLabelSelectChangeListener {
        fun onLabelSelectChange(label: TextView, data: Any?, isSelect: Boolean, position: Int)
    }

    /**
     * The same 10dp gap goes between labels in a row and between rows.
     */
    private val space = DisplayUtil.dip2px(context, 10f)
    private val labelData = ArrayList<Any?>()
    private var listener: OnLabelSelectChangeListener? = null

    fun <T> setLabels(labels: List<T>, provider: LabelTextProvider<T>) {
        removeAllViews()
        labelData.clear()
        for (i in labels.indices) {
            val label = createLabel()
            label.text = provider.getLabelText(label, i, labels[i])
            // i is a fresh value in each loop pass, so each label reports its own position.
            label.setOnClickListener { onLabelClick(i) }
            labelData.add(labels[i])
            addView(label)
        }
    }

    /**
     * Selects exactly the given positions and clears every other label; positions outside 0 until
     * childCount match nothing, and a call with no arguments clears all labels.
     */
    fun setSelects(vararg positions: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = positions.contains(i)
        }
    }

    fun setOnLabelSelectChangeListener(l: OnLabelSelectChangeListener) {
        listener = l
    }

    private fun onLabelClick(position: Int) {
        // Tapping the label that is already selected returns here, so the listener never hears of
        // a deselection.
        if (getChildAt(position).isSelected) return
        setSelects(position)
        listener?.onLabelSelectChange(getChildAt(position) as TextView, labelData[position], true, position)
    }

    private fun createLabel(): TextView {
        val label = TextView(context)
        val padH = DisplayUtil.dip2px(context, 14f)
        val padV = DisplayUtil.dip2px(context, 6f)
        label.setPadding(padH, padV, padH, padV)
        label.gravity = Gravity.CENTER
        label.textSize = 14f
        val states = StateListDrawable()
        // A StateListDrawable uses the first state that matches, and the empty state matches
        // everything, so the selected state must be added first.
        states.addState(intArrayOf(android.R.attr.state_selected), shape("#218FF0"))
        states.addState(intArrayOf(), shape("#F2F3F5"))
        label.background = states
        label.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(Color.WHITE, Color.parseColor("#070D38"))
            )
        )
        return label
    }

    private fun shape(color: String): GradientDrawable {
        val d = GradientDrawable()
        d.cornerRadius = DisplayUtil.dip2px(context, 4f).toFloat()
        d.setColor(Color.parseColor(color))
        return d
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // With an UNSPECIFIED width the spec size has no meaning, so no wrapping is done and all
        // labels are measured on one row.
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            // The lineWidth > 0 test puts a label wider than maxWidth alone on its row instead of
            // opening an empty row before it.
            if (lineWidth > 0 && !unbounded && lineWidth + space + w > maxWidth) {
                height += lineHeight + space
                lineWidth = 0
                lineHeight = 0
            }
            // Example: maxWidth 300, space 30, labels 120 wide: the row grows 120 → 270, then 270
            // + 30 + 120 = 420 > 300, so the third label starts a new row.
            lineWidth += if (lineWidth > 0) space + w else w
            lineHeight = maxOf(lineHeight, child.measuredHeight)
            usedWidth = maxOf(usedWidth, lineWidth)
        }
        // The last row's height is added only after the loop; with no children the content height
        // stays 0.
        height += lineHeight
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val w = child.measuredWidth
            // x already includes the gap after the previous label, so this test matches
            // onMeasure's lineWidth + space + w > maxWidth.
            if (x > paddingLeft && x + w > maxRight) {
                x = paddingLeft
                y += lineHeight + space
                lineHeight = 0
            }
            child.layout(x, y, x + w, y + child.measuredHeight)
            x += w + space
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
