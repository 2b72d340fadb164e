package com.draradex.apparms.utils

import android.text.TextWatcher

/**
 * A TextWatcher whose subclasses only override afterTextChanged.
 */
abstract class ValidationWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
