/*
 * A menu that opens one of four calculator screens. The fragment itself is the click listener for
 * four TextViews. onClick maps each view id to the calculator fragment it launches. Adding an
 * entry needs both a listener in onPostActivityCreated and a matching branch in onClick.
 */
package com.zenmeria

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenmeria.calculator.BalanceCalculatorFragment
import com.zenmeria.calculator.CarCalculatorFragment
import com.zenmeria.calculator.HouseCalculatorFragment
import com.zenmeria.calculator.TaxCalculatorFragment

class WrapperToolsFragment : UniqueActivity.UniFragment(), View.OnClickListener {
    override fun onClick(v: View?) {
        // A null view, or an id outside these four, matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.gain -> {
                // Each launch passes this fragment as the origin.
                UniqueActivity.launcher(this, BalanceCalculatorFragment::class.java)
                    .execute()
            }
            R.id.houseTax -> {
                UniqueActivity.launcher(this, HouseCalculatorFragment::class.java)
                    .execute()
            }
            R.id.tax -> {
                UniqueActivity.launcher(this, TaxCalculatorFragment::class.java)
                    .execute()
            }
            R.id.carTax -> {
                UniqueActivity.launcher(this, CarCalculatorFragment::class.java)
                    .execute()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wrapper_fragment_tools, container, false)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {

    }

    /**
     * Listeners are attached here because the views exist only after onCreateView has inflated the
     * layout.
     */
    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.gain).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.houseTax).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tax).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.carTax).setOnClickListener(this)
    }
}
