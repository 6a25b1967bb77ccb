/*
 * A confirmation dialog with a message set by the caller, whose two button taps go to an
 * OnClickBottomListener. setMessage only stores the text, and refreshView pushes it into the
 * content view during onCreate and after each show(). So a message set while the dialog is showing
 * appears only on the next show(). Neither button closes the dialog, so the listener must dismiss
 * it.
 */
package com.norlenor.carservice.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.norlenor.carservice.R

class ExchangeDialog (context: Context?) : Dialog(context!!, R.style.CustomDialog) {

    private var tvContent: TextView? = null
    private var btnClose: TextView? = null
    private var btnExchange: TextView? = null

    private var message:SpannableStringBuilder? = null
    var onClickBottomListener: OnClickBottomListener? = null

    public interface OnClickBottomListener {
        fun onPositiveClick()
        fun onNegtiveClick()
    }

    fun getMessage(): SpannableStringBuilder? {
        return message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exchange)
        setCanceledOnTouchOutside(false)

        // initView must run first, because both refreshView and initEvent dereference the view
        // fields it assigns, and those fields are null until then.
        initView()
        refreshView()
        initEvent()
    }

    private fun initEvent() {
        // The exchange button triggers the positive callback and the close button the negative
        // one. With no listener set, taps are ignored.
        btnExchange!!.setOnClickListener(object : View.OnClickListener {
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
        tvContent = findViewById<View>(R.id.tv_content) as TextView
        btnClose = findViewById<View>(R.id.btn_close) as TextView
        btnExchange = findViewById<View>(R.id.btn_exchange) as TextView
    }

    override fun show() {
        super.show()
        refreshView()
    }

    private fun refreshView() {
        // A null or empty message keeps the layout's own text.
        if (!TextUtils.isEmpty(message)) {
            tvContent!!.setText(message)
        }
    }

    fun setOnClickBottomListener(onClickBottomListener: OnClickBottomListener?): ExchangeDialog {
        this.onClickBottomListener = onClickBottomListener
        return this
    }

    fun setMessage(message: SpannableStringBuilder): ExchangeDialog {
        this.message = message
        return this
    }
}
