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
 * Privacy consent shown at start. Agree reports 0 and closes; the policy link reports 2 and keeps
 * it open; disagree closes it and finishes the activity, which leaves the app. It takes no focus
 * and ignores touches outside, so only a choice (or Back, which goes to the activity) ends it.
 */
class PrivatePopWindow(private val activity: Activity, private val listener: OnAppealTypeSelectListener) :
    PopupWindow(LayoutInflater.from(activity).inflate(R.layout.pop_private, null),
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false) {

    interface OnAppealTypeSelectListener {
        fun onSelect(index: Int)
    }

    init {
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        isOutsideTouchable = false
        contentView.findViewById<TextView>(R.id.tv_policy).setOnClickListener { listener.onSelect(2) }
        contentView.findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            dismiss()
            listener.onSelect(0)
        }
        contentView.findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            activity.finish()
        }
    }

    fun show() {
        if (isShowing) return
        val decor = activity.window.decorView
        decor.post { if (!isShowing && !activity.isFinishing) showAtLocation(decor, Gravity.CENTER, 0, 0) }
    }
}
