/*
 * Maps a boolean onto visibility: true shows the view, false makes it GONE.
 */
package com.norlenor.carservice.ui.ext

import android.view.View

fun View.show(show: Boolean) {
    this.visibility = if (show) View.VISIBLE else View.GONE
}
