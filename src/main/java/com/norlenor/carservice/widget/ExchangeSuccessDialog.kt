/*
 * Shows a fixed layout with a details button and a close button and sends their taps to a
 * listener, with no text set by the caller. onCreate finds the two views and then attaches the
 * click handlers, which rely on those fields already being set. Touching outside does not close
 * the dialog, and the buttons do not close it either, so the listener does.
 */
package com.norlenor.carservice.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norlenor.carservice.R

class ExchangeSuccessDialog(context: Context?) : Dialog(context!!, R.style.CustomDialog) {

    private var btnClose: TextView? = null
    private var btnDetails: TextView? = null

    var onClickBottomListener: OnClickBottomListener? = null

    interface OnClickBottomListener {
        fun onPositiveClick()
        fun onNegtiveClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exchange_success)
        setCanceledOnTouchOutside(false)

        initView()
        initEvent()
    }

    private fun initEvent() {
        // Details maps to onPositiveClick and close maps to onNegtiveClick. A null listener makes
        // both taps do nothing.
        btnDetails!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onClickBottomListener != null) {
                    onClickBottomListener!!.onPositiveClick()
                }
            }
        })
        btnClose!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onClickBottomListener != null) {
                    onClickBottomListener!!.onNegtiveClick()
                }
            }
        })
    }

    private fun initView() {
        btnClose = findViewById<View>(R.id.btn_close) as TextView
        btnDetails = findViewById<View>(R.id.btn_details) as TextView
    }

    fun setOnClickBottomListener(onClickBottomListener: OnClickBottomListener?): ExchangeSuccessDialog {
        this.onClickBottomListener = onClickBottomListener
        return this
    }
}
