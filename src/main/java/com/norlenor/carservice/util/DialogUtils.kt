/*
 * Shows the app's XPopup dialogs from any Context. Three confirm-style dialogs differ in layout,
 * button labels and whether touch-outside or back can close them, and a fourth is a bottom sheet
 * with two choices. Each method wraps the caller's listener in a new XPopup listener that forwards
 * the event. The ?. call skips a null listener, and show() is called inside, so no popup handle is
 * returned.
 */
package com.norlenor.carservice.util

import android.content.Context
import com.norlenor.carservice.R
import com.norlenor.carservice.widget.GenderSelectBottomPopView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener

object DialogUtils {
    /**
     * Single-button dialog on dialog_confirm: the title and cancel text are empty and the
     * hide-cancel flag is true, so only the message and an R.string.ok button appear.
     */
    fun showConfirmDialog(activity: Context, msg: String, confirmListen: OnConfirmListener?) {
        XPopup.Builder(activity)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .asConfirm(
                "", msg, "",
                activity.getString(R.string.ok),
                OnConfirmListener { confirmListen?.onConfirm() }, null, true
            )
            .bindLayout(R.layout.dialog_confirm)
            .show()
    }

    /**
     * Two-button dialog with fixed Chinese labels and the cancel button shown; no cancel listener
     * is passed, so cancelling only closes it.
     */
    fun showNormalDialog(activity: Context, msg: String, confirmListen: OnConfirmListener?) {
        XPopup.Builder(activity)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .asConfirm(
                "", msg, "取消",
                "确定",
                OnConfirmListener { confirmListen?.onConfirm() }, null, false
            )
            .bindLayout(R.layout.dialog_normal)
            .show()
    }

    fun showCustomDialog(
        activity: Context,
        title: String,
        msg: String,
        left: String,
        right: String,
        bHideCancel: Boolean,
        confirmListen: OnConfirmListener?,
        onCancelListener: OnCancelListener?
    ) {
        // Outside touches and back are ignored, so only a button closes it; bHideCancel true hides
        // the left one.
        XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asConfirm(
                title, msg, left, right,
                OnConfirmListener { confirmListen?.onConfirm() },
                OnCancelListener { onCancelListener?.onCancel() },
                bHideCancel
            )
            .bindLayout(R.layout.dialog_normal)
            .show()
    }

    /**
     * Slides up from the bottom with dragging off, and forwards the chosen position and text
     * unchanged.
     */
    fun showBottomChoiceDialog(context: Context, item1: String, item2: String, onSelectListener: OnSelectListener) {
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.TranslateFromBottom)
            .dismissOnTouchOutside(true)
            .enableDrag(false)
            .asCustom(
                GenderSelectBottomPopView(
                    context, item1, item2,
                    OnSelectListener { position, text -> onSelectListener.onSelect(position, text) }
                )
            )
            .show()

    }
}
