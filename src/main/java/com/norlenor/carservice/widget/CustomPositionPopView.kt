/*
 * A popup attached to an anchor view that offers a delete action and an on/off toggle. Each tap is
 * reported to the IDelete callback, and then the popup closes.
 */
package com.norlenor.carservice.widget

import android.content.Context
import android.widget.TextView
import android.widget.ToggleButton
import com.norlenor.carservice.R
import com.jakewharton.rxbinding4.view.clicks
import com.lxj.xpopup.core.AttachPopupView

class CustomPositionPopView(context: Context, var iDelete: IDelete):
    AttachPopupView(context) {
    interface IDelete {
        fun delete()
        fun switchOpen(open:Boolean)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_custom_position
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.delete_tv).clicks().subscribe {
            iDelete.delete()
            dismiss()
        }

        findViewById<ToggleButton>(R.id.switch_tb).clicks().subscribe {
            // A ToggleButton flips its checked state before click listeners run, so isChecked here
            // is already the new state.
            iDelete.switchOpen(findViewById<ToggleButton>(R.id.switch_tb).isChecked)
            dismiss()
        }
    }
}
