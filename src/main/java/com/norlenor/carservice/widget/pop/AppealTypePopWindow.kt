/*
 * Builds a full-width bottom sheet with one 50 dp centred row per entry of AllCode.APPEAL_TYPE,
 * added to ll_types in array order, plus a cancel entry. Tapping a row closes the sheet first and
 * then passes that row's array index to the listener. Cancel or a touch outside only closes it.
 */
package com.norlenor.carservice.widget.pop

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.constants.AllCode
import com.norlenor.carservice.util.DisplayUtil

/**
 * Bottom sheet listing AllCode.APPEAL_TYPE. A row reports its index, which is the index into
 * APPEAL_TYPE, and closes the sheet.
 */
class AppealTypePopWindow(private val activity: Activity, private val listener: OnAppealTypeSelectListener) :
    PopupWindow(LayoutInflater.from(activity).inflate(R.layout.pop_appeal_type, null),
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    interface OnAppealTypeSelectListener {
        fun onSelect(index: Int)
    }

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        val container = contentView.findViewById<LinearLayout>(R.id.ll_types)
        // Each click lambda captures its own i, so with three entries the rows report 0, 1 and 2.
        for (i in AllCode.APPEAL_TYPE.indices) {
            val row = TextView(activity)
            row.text = AllCode.APPEAL_TYPE[i]
            row.gravity = Gravity.CENTER
            row.textSize = 16f
            row.setTextColor(Color.parseColor("#070D38"))
            row.setOnClickListener {
                dismiss()
                listener.onSelect(i)
            }
            container.addView(row, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(activity, 50f)))
        }
        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun show() {
        val decor = activity.window.decorView
        // Posting to the decor view delays the show until the activity's window is attached,
        // because showAtLocation needs that window's token.
        decor.post { showAtLocation(decor, Gravity.BOTTOM, 0, 0) }
    }
}
