package com.norlenor.carservice.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps et to at most 17 upper-case letters and digits (the length of a VIN), converting what is
 * typed.
 */
class VinTextWatcher(private val et: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        upperAlphanumeric(et, this, s, 17)
    }
}

/**
 * Rewrites et's text as upper-case letters and digits, cut to maxLength, when it isn't already.
 */
internal fun upperAlphanumeric(et: EditText, watcher: TextWatcher, s: Editable?, maxLength: Int) {
    val text = s?.toString() ?: return
    val fixed = text.uppercase().filter { it in 'A'..'Z' || it in '0'..'9' }.take(maxLength)
    if (fixed != text) {
        et.removeTextChangedListener(watcher)
        et.setText(fixed)
        et.setSelection(fixed.length)
        et.addTextChangedListener(watcher)
    }
}
