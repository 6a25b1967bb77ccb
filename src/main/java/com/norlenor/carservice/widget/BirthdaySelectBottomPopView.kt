/*
 * A bottom sheet that lets the user pick a date on a CalendarLimitWheel and reports it to an
 * XPopup OnSelectListener as a year-MM-dd string. The wheel is read only when confirm is tapped.
 */
package com.norlenor.carservice.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.norlenor.carservice.R
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener

class BirthdaySelectBottomPopView(mContext: Context, private val defaultDate: String,
                                  var listener: OnSelectListener) :
    BottomPopupView(mContext), View.OnClickListener {

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.cancel_tv).setOnClickListener(this)
        // An empty defaultDate leaves the wheel at its own starting date instead of seeding it.
        if (!defaultDate.isNullOrEmpty()) {
            findViewById<CalendarLimitWheel>(R.id.calendar_limit_wheel).initFirstDate(defaultDate)
        }
        findViewById<TextView>(R.id.confirm_tv).setOnClickListener(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.birthday_select
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel_tv -> {
                dismiss()
            }
            R.id.confirm_tv -> {
                dismiss()
                val month = findViewById<CalendarLimitWheel>(R.id.calendar_limit_wheel).getmSelectedMonth()
                // Month and day values below 10 get a leading zero, so year 1990, month 3, day 7
                // becomes "1990-03-07". Values of 10 and up are used as they are.
                val mm = if (month < 10) "0$month" else month.toString()
                val day = findViewById<CalendarLimitWheel>(R.id.calendar_limit_wheel).getmSelectedDay()
                val dd = if (day < 10) "0$day" else day.toString()
                // The index argument is always 0, so only the text carries the date.
                listener.onSelect(
                    0,
                    findViewById<CalendarLimitWheel>(R.id.calendar_limit_wheel).getmSelectedYear().toString() + "-$mm-$dd"
                )
            }
        }
    }
}
