/*
 * Shows a full-width bottom sheet with two share targets and a cancel entry. The sheet takes focus
 * and closes on an outside touch. Both targets go through select, which dismisses the sheet before
 * handing the listener 0 or 1, so the listener runs after the sheet is gone.
 */
package com.norlenor.carservice.widget.pop

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.norlenor.carservice.R

/**
 * Bottom sheet of share targets: 0 is WeChat friends, 1 is WeChat moments. A choice closes the
 * sheet before it is reported.
 */
class SharePopWindow(private val activity: Activity, private val listener: OnPlatformSelectListener) :
    PopupWindow(LayoutInflater.from(activity).inflate(R.layout.pop_share, null),
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    interface OnPlatformSelectListener {
        fun onSelect(index: Int)
    }

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        contentView.findViewById<TextView>(R.id.tv_wechat).setOnClickListener { select(0) }
        contentView.findViewById<TextView>(R.id.tv_moments).setOnClickListener { select(1) }
        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    private fun select(index: Int) {
        dismiss()
        listener.onSelect(index)
    }

    fun show() {
        val decor = activity.window.decorView
        // The show waits its turn on the decor view's queue, so a call from onCreate does not
        // anchor to a window that is not yet attached.
        decor.post { showAtLocation(decor, Gravity.BOTTOM, 0, 0) }
    }
}
