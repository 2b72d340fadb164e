/*
 * Computes simple interest from three typed inputs (principal, annual rate in percent and days)
 * and shows the interest and principal plus interest. onPostActivityCreated wires the click
 * handlers and attaches one text watcher to all three fields, which keeps the calculate button
 * enabled only while every field is non-empty. onClick checks the lengths again before calling
 * calculation, and its reset branch clears the inputs and restores the result labels. Every view
 * is looked up by id through requireView() at each use, so these methods must run only while the
 * fragment has a view.
 */
package com.zenmeria.calculator

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.zenmeria.R
import com.zenmeria.UniqueActivity
import com.draradex.apparms.utils.FinanceUtil
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.utils.ValidationWatcher
import com.draradex.apparms.widget.TitleBar

class BalanceCalculatorFragment : UniqueActivity.UniFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.zxxb_fragment_banlance_calculator, container, false)
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<TitleBar>(R.id.titleBar).setTitle("收益计算")

        requireView().findViewById<TextView>(R.id.calculation).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.reset).setOnClickListener(this)


        // The same watcher instance is attached to capital, rate and days, so an edit in any one
        // of them re-evaluates all three lengths and the button stays disabled while any field is
        // empty.
        val watcher = object : ValidationWatcher() {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.calculation).isEnabled =
                    requireView().findViewById<EditText>(R.id.capital).length() > 0 && requireView().findViewById<EditText>(
                        R.id.rate
                    ).length() > 0 && requireView().findViewById<EditText>(R.id.days).length() > 0
            }
        }
        requireView().findViewById<EditText>(R.id.capital).addTextChangedListener(watcher)
        requireView().findViewById<EditText>(R.id.rate).addTextChangedListener(watcher)
        requireView().findViewById<EditText>(R.id.days).addTextChangedListener(watcher)

    }


    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {}


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.capitalItem, R.id.rateItem, R.id.daysItem -> {

            }
            R.id.calculation -> {
                if (requireView().findViewById<EditText>(R.id.capital).length() <= 0
                    || requireView().findViewById<EditText>(R.id.rate).length() <= 0
                    || requireView().findViewById<EditText>(R.id.days).length() <= 0
                ) {
                    ToastUtil.showToast("请填入正确数值")
                    return
                }

                calculation()
            }
            R.id.reset -> {
                //恢复清零
                requireView().findViewById<EditText>(R.id.capital).setText("")
                requireView().findViewById<EditText>(R.id.rate).setText("")
                requireView().findViewById<EditText>(R.id.days).setText("")
                requireView().findViewById<TextView>(R.id.total).text = ""
                requireView().findViewById<TextView>(R.id.interest).text = ""

                // Puts back the label prefixes that calculation puts in front of the formatted
                // amounts.
                requireView().findViewById<TextView>(R.id.total).text = "本息总和（元）"
                requireView().findViewById<TextView>(R.id.interest).text = "利息金额（元）"
            }
        }
    }

    /**
     * For capital 10000, rate 3.65 and days 100, interest = 10000 × 0.0365 × 100 / 365 = 100 and
     * the total shows 10100, both formatted by FinanceUtil.formatWithScale.
     */
    private fun calculation() {
        //利息金额=本金×（年利率/100）×借款天数/365。
        val capital = requireView().findViewById<EditText>(R.id.capital).text.toString().toDouble()
        val interest =
            capital * requireView().findViewById<EditText>(R.id.rate).text.toString().toDouble() / 100 * requireView().findViewById<EditText>(
                R.id.days).text.toString().toDouble()/365
        requireView().findViewById<TextView>(R.id.total).text =
            "本息总和（元）" + FinanceUtil.formatWithScale(requireView().findViewById<EditText>(R.id.capital).text.toString().toDouble() + interest)
        requireView().findViewById<TextView>(R.id.interest).text =
            "利息金额（元）" + FinanceUtil.formatWithScale(interest)


    }
}
