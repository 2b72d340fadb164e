// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: shows the
// first column of options in a single-choice dialog, the selected one checked; choosing one calls
// the listener with its index and closes the dialog.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class OptionsPickerView<T>(
    private val context: Context,
    private val listener: OnOptionsSelectListener,
    private val selectOption: Int
) {
    private var items: List<T> = emptyList()

    fun setPicker(options1Items: List<T>, options2Items: List<List<T>>?, options3Items: List<List<List<T>>>?) {
        items = options1Items
    }

    fun show() {
        AlertDialog.Builder(context)
            .setSingleChoiceItems(items.map { it.toString() }.toTypedArray(), selectOption) { dialog, which ->
                listener.onOptionsSelect(which, 0, 0, (dialog as AlertDialog).listView)
                dialog.dismiss()
            }
            .show()
    }
}
