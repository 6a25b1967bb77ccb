package com.norlenor.carservice.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps et to upper-case letters and digits, converting what is typed.
 */
class CodeTextWatcher(private val et: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        upperAlphanumeric(et, this, s, Int.MAX_VALUE)
    }
}
