/*
 * An income-tax calculator screen: it reads a monthly income, subtracts a 5000 threshold and
 * applies a seven-bracket progressive table to what is left. The tax is the bracket rate times the
 * taxable amount, less that bracket's quick deduction. The screen shows the tax and the income
 * after tax. The calculate button is enabled only while the amount field holds non-blank text, and
 * a click also checks that the field is non-empty before computing.
 */
package com.zenmeria.calculator

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenmeria.R
import com.zenmeria.UniqueActivity
import com.draradex.apparms.utils.FinanceUtil
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.utils.ValidationWatcher

import kotlinx.android.synthetic.main.zxxb_fragment_tax_calculator.*

class TaxCalculatorFragment : UniqueActivity.UniFragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.zxxb_fragment_tax_calculator, container, false)


    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {

    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        calculation.setOnClickListener(this)
        // Keeps the button state in step with the input, so blank or whitespace-only text disables
        // it.
        amount.addTextChangedListener(object :ValidationWatcher(){
            override fun afterTextChanged(s: Editable?) {
                calculation.isEnabled=!s.toString().isBlank()
            }
        })
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == calculation.id) {
            if (amount.length() > 0) {
                calculation()
            } else {
                ToastUtil.showToast("请填入正确数值")
            }
        }
    }

    private fun calculation() {
        val income = amount.text.toString().toDouble()
        // Tax-free threshold
        val fixed = 5000f
        // Zero or negative when income is at most 5000, which gives zero tax below.
        val taxable = income - fixed
        // The bracket rate is applied to the whole taxable amount, less the bracket's quick
        // deduction: 10000 gives 5000 taxable at 10% less 210, so 290 tax and 9710 after tax.
        val tax: Double = if (taxable > 0) taxable * getTaxRate(taxable) - getQuickDeduction(taxable) else 0.0
        this.tax.text = "应缴税额（元）" + FinanceUtil.formatWithScale(tax)
        gain.text = "税后收入（元）" + FinanceUtil.formatWithScale(income - tax)
    }

    // Bracket upper bounds are inclusive: 3000 is taxed at 3% and 3000.01 at 10%.
    private fun getTaxRate(taxable: Double): Double {
        if (taxable <= 0) {
            return 0.0
        }
        return when {
            (taxable <= 3000f) -> 0.03
            (taxable <= 12000f) -> 0.10
            (taxable <= 25000f) -> 0.20
            (taxable <= 35000f) -> 0.25
            (taxable <= 55000f) -> 0.30
            (taxable <= 80000f) -> 0.35
            else -> 0.45
        }
    }

    // Quick deduction of each bracket, so that tax rises evenly across the bracket bounds.
    private fun getQuickDeduction(taxable: Double): Double {
        // Uses the same inclusive bounds as getTaxRate. For 20000 taxable the rate is 20%, giving
        // 4000, less 1410, so 2590 tax.
        return when {
            (taxable <= 3000f) -> 0.0
            (taxable <= 12000f) -> 210.0
            (taxable <= 25000f) -> 1410.0
            (taxable <= 35000f) -> 2660.0
            (taxable <= 55000f) -> 4410.0
            (taxable <= 80000f) -> 7160.0
            else -> 15160.0
        }
    }

}
