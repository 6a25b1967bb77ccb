/*
 * Converts dp and sp sizes to whole pixels using the given context's display metrics.
 */
package com.norlenor.carservice.util

import android.content.Context

object DisplayUtil {
    /**
     * dp to px, rounded; negative values stay negative.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding ±0.5 before truncating rounds half away from zero; for example, at density 3,
        // 2.3dp gives 6.9 + 0.5 = 7.4 → 7, and -2.3dp gives -7.4 → -7.
        return (dpValue * scale + if (dpValue < 0) -0.5f else 0.5f).toInt()
    }

    fun sp2px(context: Context, spValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }
}
