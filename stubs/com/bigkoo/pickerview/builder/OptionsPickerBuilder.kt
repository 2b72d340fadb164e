// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: builds an
// OptionsPickerView. The wheel's looks (cyclic, colours, spacing) are taken and left to the system
// dialog that shows the options; the selected option is kept.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(private val context: Context?, private val listener: OnOptionsSelectListener) {
    private var selectOption = 0

    fun setCyclic(cyclic1: Boolean, cyclic2: Boolean, cyclic3: Boolean): OptionsPickerBuilder = this

    fun setSelectOptions(option1: Int): OptionsPickerBuilder = apply { selectOption = option1 }

    fun setTextColorCenter(color: Int): OptionsPickerBuilder = this

    fun setTextColorOut(color: Int): OptionsPickerBuilder = this

    fun setDividerColor(color: Int): OptionsPickerBuilder = this

    fun setLineSpacingMultiplier(multiplier: Float): OptionsPickerBuilder = this

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(context!!, listener, selectOption)
}
