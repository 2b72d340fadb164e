/*
 * Base activity for screens drawn under a translucent status bar, which pads a view down by the
 * bar's height.
 */
package com.draradex.apparms

import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

open class TranslucentActivity : AppCompatActivity() {

    /**
     * Lets the content draw under a see-through status bar.
     */
    fun translucentStatusBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    fun addStatusBarHeightPaddingTop(view: View) {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        // A missing system dimen gives zero padding.
        val height = if (id > 0) resources.getDimensionPixelSize(id) else 0
        // Adds to the current top padding, so calling twice pads twice.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }
}
