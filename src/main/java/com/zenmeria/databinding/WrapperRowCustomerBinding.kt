/*
 * Inflates the customer row layout and holds its six text views. Setting data and calling
 * executePendingBindings copies the CustomerViewModel's name, locate, amount, timeLimit and desc
 * into them.
 */
package com.zenmeria.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenmeria.R
import com.zenmeria.CustomerViewModel

/**
 * Binding of wrapper_row_customer.xml, written by hand in the form that data binding generates (its
 * generator runs only inside the Android Gradle plugin).
 */
class WrapperRowCustomerBinding private constructor(val root: View) {
    val name: TextView = root.findViewById(R.id.name)
    val locate: TextView = root.findViewById(R.id.locate)
    val amount: TextView = root.findViewById(R.id.amount)
    val timeLimit: TextView = root.findViewById(R.id.timeLimit)
    val desc: TextView = root.findViewById(R.id.desc)
    /**
     * executePendingBindings never writes detail, so its text stays as the layout sets it unless a
     * caller changes it.
     */
    val detail: TextView = root.findViewById(R.id.detail)
    var data: CustomerViewModel? = null

    fun executePendingBindings() {
        // Without data, nothing changes.
        val data = data ?: return
        name.text = data.name
        locate.text = data.locate
        amount.text = data.amount
        timeLimit.text = data.timeLimit
        desc.text = data.desc
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WrapperRowCustomerBinding {
            // Passing false to inflate yields the row itself rather than the parent; the row is
            // attached separately only when asked.
            val view = inflater.inflate(R.layout.wrapper_row_customer, parent, false)
            if (attachToParent) parent?.addView(view)
            return WrapperRowCustomerBinding(view)
        }
    }
}
