package com.norlenor.carservice.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

/**
 * Year, month and day wheels that never go past today. Months are 1-based. It starts on today
 * until initFirstDate sets another date.
 */
class CalendarLimitWheel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val yearWheel = NumberPicker(context)
    private val monthWheel = NumberPicker(context)
    private val dayWheel = NumberPicker(context)
    private val today = Calendar.getInstance()

    init {
        orientation = HORIZONTAL
        for (wheel in arrayOf(yearWheel, monthWheel, dayWheel)) {
            wheel.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            addView(wheel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        yearWheel.minValue = MIN_YEAR
        yearWheel.maxValue = today.get(Calendar.YEAR)
        yearWheel.wrapSelectorWheel = false
        yearWheel.setOnValueChangedListener { _, _, _ -> updateLimits() }
        monthWheel.setOnValueChangedListener { _, _, _ -> updateLimits() }
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * date is "yyyy-MM-dd". A value that does not parse leaves the wheels where they are.
     */
    fun initFirstDate(date: String) {
        val parts = date.trim().split("-")
        if (parts.size < 3) return
        val y = parts[0].toIntOrNull() ?: return
        val m = parts[1].toIntOrNull() ?: return
        val d = parts[2].take(2).toIntOrNull() ?: return
        setDate(y, m, d)
    }

    fun getmSelectedYear(): Int = yearWheel.value

    fun getmSelectedMonth(): Int = monthWheel.value

    fun getmSelectedDay(): Int = dayWheel.value

    private fun setDate(year: Int, month: Int, day: Int) {
        yearWheel.value = year.coerceIn(yearWheel.minValue, yearWheel.maxValue)
        monthWheel.minValue = 1
        monthWheel.maxValue = 12
        monthWheel.value = month.coerceIn(1, 12)
        dayWheel.minValue = 1
        dayWheel.maxValue = 31
        dayWheel.value = day.coerceIn(1, 31)
        updateLimits()
    }

    // Shrinks the month and day ranges to the chosen year and month, and to today in this year.
    private fun updateLimits() {
        val isThisYear = yearWheel.value == today.get(Calendar.YEAR)
        monthWheel.maxValue = if (isThisYear) today.get(Calendar.MONTH) + 1 else 12
        val cal = Calendar.getInstance()
        cal.clear()
        cal.set(yearWheel.value, monthWheel.value - 1, 1)
        var maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        if (isThisYear && monthWheel.value == today.get(Calendar.MONTH) + 1) {
            maxDay = today.get(Calendar.DAY_OF_MONTH)
        }
        dayWheel.maxValue = maxDay
    }

    companion object {
        private const val MIN_YEAR = 1900
    }
}
