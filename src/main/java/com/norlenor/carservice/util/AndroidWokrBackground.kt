package com.norlenor.carservice.util

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * Watches an activity's window for the soft keyboard: the listener hears each time it shows or
 * hides, with the height it covers (0 when hidden).
 */
class AndroidWokrBackground private constructor(activity: Activity, private val listener: KeyBoradHiddenListener) {

    interface KeyBoradHiddenListener {
        fun onHidden(isHidden: Boolean, height: Int)
    }

    private val content: View = activity.window.decorView
    private var keyboardShown = false

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener { check() }
    }

    // The keyboard counts as shown when it covers more than a quarter of the window.
    private fun check() {
        val visible = Rect()
        content.getWindowVisibleDisplayFrame(visible)
        val total = content.rootView.height
        val covered = total - visible.bottom
        val shown = covered > total / 4
        if (shown != keyboardShown) {
            keyboardShown = shown
            listener.onHidden(!shown, if (shown) covered else 0)
        }
    }

    companion object {
        fun assistActivity(activity: Activity, listener: KeyBoradHiddenListener) {
            AndroidWokrBackground(activity, listener)
        }
    }
}
