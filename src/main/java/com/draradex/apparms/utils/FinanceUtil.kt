/*
 * Formats amounts to two decimals, using Locale.US so the separator is a dot.
 */
package com.draradex.apparms.utils

import java.util.Locale

object FinanceUtil {
    /**
     * Two decimals, e.g. 100.0 gives "100.00".
     */
    fun formatWithScale(value: Double): String = String.format(Locale.US, "%.2f", value)
}
