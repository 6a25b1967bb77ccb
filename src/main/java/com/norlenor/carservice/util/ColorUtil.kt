/*
 * Resolves colour resource ids to colour ints through the application context from MyApplication,
 * so callers need no Context; getInstance returns the object itself.
 */
package com.norlenor.carservice.util

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.norlenor.carservice.MyApplication

object ColorUtil {
    fun getInstance(): ColorUtil = this

    /**
     * The colour value of a colour resource.
     */
    fun getColor(@ColorRes res: Int): Int {
        return ContextCompat.getColor(MyApplication.getInstances(), res)
    }
}
