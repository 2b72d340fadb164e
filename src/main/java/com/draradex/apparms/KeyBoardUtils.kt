/*
 * Decides from a touch's raw screen coordinates whether it fell outside an EditText, and hides the
 * soft keyboard for a view's window.
 */
package com.draradex.apparms

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtils {

    /**
     * True when [view] is an EditText and the touch falls outside it.
     */
    fun isShouldHideKeyboard(view: View?, event: MotionEvent): Boolean {
        if (view !is EditText) return false
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x = event.rawX
        val y = event.rawY
        // Edges count as inside: with the view at x 100 and width 200, a touch at 300 keeps the
        // keyboard and 301 hides it.
        return x < location[0] || x > location[0] + view.width ||
                y < location[1] || y > location[1] + view.height
    }

    fun closeKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
