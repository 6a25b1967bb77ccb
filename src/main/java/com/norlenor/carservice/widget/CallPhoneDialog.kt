/*
 * A confirmation dialog whose message and positive-button label can be set by the caller, with
 * both button taps passed to a listener. The setters only store values, and refreshView copies
 * them into the views. refreshView runs in onCreate and again after every show(), so values set
 * before a show appear on that show. Values set while the dialog is already visible wait for the
 * next show(). The buttons do not close the dialog, so the listener must dismiss it.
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

class CallPhoneDialog (context: Context?) : Dialog(context!!, R.style.CustomDialog) {

    private var tvContent: TextView? = null
    private var btnClose: TextView? = null
    private var btnExchange: TextView? = null

    private var message:SpannableStringBuilder? = null
    private var okStr: String? = null
    var onClickBottomListener: OnClickBottomListener? = null

    public interface OnClickBottomListener {
        fun onPositiveClick()
        fun onNegtiveClick()
    }

    fun getMessage(): SpannableStringBuilder? {
        return message
    }

    fun getOkStr(): String? {
        return okStr
    }

    /**
     * Dialog.show() triggers onCreate on its first call, so the first show runs refreshView twice
     * with the same values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_call_phone)
        setCanceledOnTouchOutside(false)

        initView()
        refreshView()
        initEvent()
    }

    private fun initEvent() {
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
        // A null or empty message or label leaves the text from the layout in place.
        if (!TextUtils.isEmpty(message)) {
            tvContent!!.setText(message)
        }
        if (!TextUtils.isEmpty(okStr)) {
            btnExchange!!.setText(okStr)
        }
    }

    fun setOnClickBottomListener(onClickBottomListener: OnClickBottomListener?): CallPhoneDialog {
        this.onClickBottomListener = onClickBottomListener
        return this
    }

    /**
     * This returns a nullable type, so Kotlin callers who chain after it need a safe call.
     */
    fun setMessage(message: SpannableStringBuilder): CallPhoneDialog? {
        this.message = message
        return this
    }

    fun setOk(okStr: String): CallPhoneDialog? {
        this.okStr = okStr
        return this
    }
}
