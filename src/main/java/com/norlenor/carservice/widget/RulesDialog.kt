/*
 * Keeps title and content in fields and copies them into the layout in refreshView. refreshView
 * runs from onCreate and again after every show, so values set between shows appear on the next
 * show. A null field leaves the layout's own text.
 */
package com.norlenor.carservice.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.norlenor.carservice.R

/**
 * Shows a title, a scrollable text and one confirm button. Values set before the first show are
 * applied when the views are created.
 */
class RulesDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    private var title: String? = null
    private var content: String? = null
    var onClickBottomListener: OnClickBottomListener? = null

    interface OnClickBottomListener {
        fun onPositiveClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rules)
        // Outside touches no longer close the dialog, but the back key can still cancel it, since
        // the dialog stays cancelable.
        setCanceledOnTouchOutside(false)
        // refreshView needs setContentView done first, which is why the values wait in fields
        // until now.
        refreshView()
        // The click only calls the listener and does not dismiss, so the listener must close the
        // dialog if that is wanted; it is read at click time, so a later setter takes effect.
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            onClickBottomListener?.onPositiveClick()
        }
    }

    override fun show() {
        super.show()
        // On the first show super.show() runs onCreate, so this repeats that refresh; on later
        // shows it is the only refresh.
        refreshView()
    }

    private fun refreshView() {
        title?.let { findViewById<TextView>(R.id.tv_title).text = it }
        content?.let { findViewById<TextView>(R.id.tv_content).text = it }
    }

    fun setTitle(title: String): RulesDialog {
        this.title = title
        return this
    }

    fun setContent(content: String): RulesDialog {
        this.content = content
        return this
    }

    fun setOnClickBottomListener(onClickBottomListener: OnClickBottomListener?): RulesDialog {
        this.onClickBottomListener = onClickBottomListener
        return this
    }
}
