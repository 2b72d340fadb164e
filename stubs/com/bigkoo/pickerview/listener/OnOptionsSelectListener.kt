// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: the
// listener that hears which option was chosen.
package com.bigkoo.pickerview.listener

import android.view.View

fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
