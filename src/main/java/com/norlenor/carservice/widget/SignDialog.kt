/*
 * Keeps title, content, button text and image resource in fields and writes them into the views in
 * refreshView, which runs from onCreate and again after each show. Unlike content, the title is
 * written even when null, which blanks it. The button text is replaced only when non-empty, so the
 * layout's text or an earlier value stays. Setters return the dialog for chaining and touch no
 * views themselves.
 */
package com.norlenor.carservice.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.ext.show

/**
 * One instance can be re-configured while it is showing: show() applies the new values again.
 * Empty text and a zero image keep those views hidden.
 */
class SignDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    private var title: String? = null
    private var content: String? = null
    private var btnStr: String? = null
    private var imgRes: Int = 0
    var onClickBottomListener: OnClickBottomListener? = null

    interface OnClickBottomListener {
        fun onPositiveClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sign)
        setCanceledOnTouchOutside(false)
        // The content view must be set before refreshView can find its views.
        refreshView()
        // The listener is read at click time, so one set between shows takes over.
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            onClickBottomListener?.onPositiveClick()
        }
    }

    override fun show() {
        super.show()
        // The first show creates the dialog inside super.show(), so the refresh in onCreate runs
        // too; later shows refresh only here.
        refreshView()
    }

    private fun refreshView() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        // Content visibility follows emptiness: null and "" both count as empty.
        findViewById<TextView>(R.id.tv_content).show(!TextUtils.isEmpty(content))
        // A null or empty btnStr skips this write, so it cannot clear the button's current text.
        if (!TextUtils.isEmpty(btnStr)) {
            findViewById<TextView>(R.id.btn_ok).text = btnStr
        }
        // 0 is never a valid resource id, so it serves as the "no image" value here.
        findViewById<ImageView>(R.id.iv_img).show(imgRes != 0)
        if (imgRes != 0) {
            // The image is set only for a non-zero id; going back to 0 hides the view but keeps
            // the old drawable in it.
            findViewById<ImageView>(R.id.iv_img).setImageResource(imgRes)
        }
    }

    fun setTitle(title: String): SignDialog {
        this.title = title
        return this
    }

    fun setContent(content: String): SignDialog {
        this.content = content
        return this
    }

    fun setBtnStr(btnStr: String): SignDialog {
        this.btnStr = btnStr
        return this
    }

    fun setImgRes(@DrawableRes imgRes: Int): SignDialog {
        this.imgRes = imgRes
        return this
    }

    fun setOnClickBottomListener(onClickBottomListener: OnClickBottomListener?): SignDialog {
        this.onClickBottomListener = onClickBottomListener
        return this
    }
}
