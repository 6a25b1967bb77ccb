/*
 * Tracks the finger's direction in dispatchTouchEvent, before the scroll view handles the event,
 * and checks it when NestedScrollView reports a clamped overscroll at the top. reported is reset
 * only on ACTION_DOWN, so one gesture triggers at most one callback.
 */
package com.norlenor.carservice.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * Reports a finger pulling the content down past its top edge, once per gesture. The hosting
 * activity is the listener when it implements OnOverScrollListener.
 */
class MyNestOverScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    interface OnOverScrollListener {
        fun onOverScroll()
    }

    /**
     * The listener is resolved once at construction; if the context does not implement the
     * interface, no callback is ever made.
     */
    private val listener: OnOverScrollListener? = context as? OnOverScrollListener
    private var downY = 0f
    private var pullingDown = false
    private var reported = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                pullingDown = false
                reported = false
            }
            // Direction is measured against the touch-down point, not the previous move, so a
            // finger that returns above downY stops counting as a pull.
            MotionEvent.ACTION_MOVE -> pullingDown = ev.y > downY
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pullingDown = false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // clampedY with scrollY at 0 or less means the scroll hit the top edge while the finger
        // was still pulling down.
        if (clampedY && scrollY <= 0 && pullingDown && !reported) {
            reported = true
            listener?.onOverScroll()
        }
    }
}
