/*
 * A bottom sheet that offers two choices labelled by the caller, plus a cancel option, and reports
 * the chosen one to an XPopup OnSelectListener.
 */
package com.norlenor.carservice.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.norlenor.carservice.R
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener

class GenderSelectBottomPopView(var mContext: Context,
                                var item1: String,
                                var item2: String,
                                var listener: OnSelectListener) :
    BottomPopupView(mContext), View.OnClickListener {

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.cancel_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.female).setOnClickListener(this)
        findViewById<TextView>(R.id.male).setOnClickListener(this)
        // item1 is shown on the female view and item2 on the male view, whatever strings the
        // caller passes.
        findViewById<TextView>(R.id.female).text = item1
        findViewById<TextView>(R.id.male).text = item2
    }


    override fun getImplLayoutId(): Int {
        return R.layout.gender_select
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Cancel closes the popup without calling the listener.
            R.id.cancel_tv -> {
                dismiss()
            }
            // The popup is dismissed before the callback, which receives position 0 with item1, or
            // position 1 with item2.
            R.id.female -> {
                dismiss()
                listener.onSelect(0, item1)
            }
            R.id.male -> {
                dismiss()
                listener.onSelect(1, item2)
            }
        }
    }
}
