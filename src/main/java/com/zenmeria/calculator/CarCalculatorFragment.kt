/*
 * Estimates a car loan: the car price minus a down-payment percentage gives the loan, an amortized
 * monthly payment is computed over a term in years, and the monthly payment, total interest and
 * interest plus price are shown. The term and the percentage are chosen from wheel pickers instead
 * of being typed. showItemSelector opens a picker over a string array and writes the choice back
 * into the target TextView through a LiveData observed with this fragment as owner. onClick checks
 * that all four inputs are non-empty before calculation reads and parses them.
 */
package com.zenmeria.calculator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.zenmeria.R
import com.zenmeria.UniqueActivity
import com.draradex.apparms.utils.FinanceUtil
import com.draradex.apparms.utils.ToastUtil

class CarCalculatorFragment : UniqueActivity.UniFragment(), View.OnClickListener {

    private val yearArray = ArrayList<String>()
    /**
     * These are the down-payment percentage choices, and calculation divides the selected one by
     * 100.
     */
    private val percents = arrayOf("30", "40", "50", "60")
    private lateinit var picker: OptionsPickerView<String>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.zxxb_fragment_car_calculator, container, false)
    }


    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.calculation).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.yearItem).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.percentItem).setOnClickListener(this)
        // Fills the term choices with "1" to "5" years.
        for (i in 0 until 5) {
            yearArray.add((i + 1).toString())
        }
    }


    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {}


    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.percentItem -> {
                showItemSelector(percents, requireView().findViewById<TextView>(R.id.percent))

            }
            R.id.yearItem -> {
                showItemSelector(yearArray.toTypedArray(), requireView().findViewById<TextView>(R.id.year_tv))

            }
            R.id.calculation -> {
                if (requireView().findViewById<EditText>(R.id.money_et).length() <= 0
                    || requireView().findViewById<TextView>(R.id.year_tv).length() <= 0
                    || requireView().findViewById<EditText>(R.id.rate_et).length() <= 0
                    || requireView().findViewById<TextView>(R.id.percent).length() <= 0
                ) {
                    ToastUtil.showToast("请填入正确数值")
                    return
                }

                calculation()
            }
        }
    }

    private fun calculation() {

        val rate =
            requireView().findViewById<EditText>(R.id.rate_et).text.toString().toDouble() / 100f
        val year = requireView().findViewById<TextView>(R.id.year_tv).text.toString().toDouble()
        val money = requireView().findViewById<EditText>(R.id.money_et).text.toString().toDouble()
        val percent = requireView().findViewById<TextView>(R.id.percent).text.toString().toDouble()


        //贷款额 = 车价*(1-首付比例/100)
        val loan = money * (1 - percent / 100f)
        //每月还款金额（元）= {[贷款额*贷款月利率*（1+贷款月利率）^贷款月数]÷[(1+贷款月利率）^贷款月数-1]}

        val month =
            loan * rate * Math.pow(1 + rate, year * 12.0) / (Math.pow(1 + rate, year * 12.0) - 1)


        // Annuity payment over year × 12 months: price 100000 with 30% down gives a loan of 70000,
        // rate 0.5 gives 0.005 a month and 1 year gives 12 months, so month ≈ 70000 × 0.005 ×
        // 1.0617 / 0.0617 ≈ 6024.65. A rate of 0 makes the divisor 0 and month NaN.
        requireView().findViewById<TextView>(R.id.month_tv).text =
            "月均还款（元）" + FinanceUtil.formatWithScale(month)
        //利息总和（元）= 每月还款金额*贷款月数- 贷款金额

        val interest = month * 12 * year - loan
        // In the same example, interest ≈ 6024.65 × 12 − 70000 ≈ 2295.8.
        requireView().findViewById<TextView>(R.id.rateall_tv).text =
            "利息总和（元）" + FinanceUtil.formatWithScale(interest)
        // Adds the interest to the full car price, not to the loan, so the example shows about
        // 102295.8.
        requireView().findViewById<TextView>(R.id.all_tv).text =
            "本息合计（元）" + FinanceUtil.formatWithScale(interest + money)


    }

    /**
     * Preselects the entry equal to the view's current text, or index 0 when the text is absent or
     * empty, because indexOf then returns -1.
     */
    private fun showItemSelector(item: Array<String>, v: View) {
        val currentText = if (v is TextView) v.text.toString() else ""
        val position = item.asList().indexOf(currentText)
        // Each call creates a new LiveData, so a picker reports only to the observer registered
        // below for its own view.
        val data = MutableLiveData<String>()

        picker = OptionsPickerBuilder(
            context,
            OnOptionsSelectListener { options1, _, _, _ ->
                data.postValue(item[options1])
            })
            .setCyclic(false, false, false)
            .setSelectOptions(Math.max(0, position))
            .setTextColorCenter(ContextCompat.getColor(requireContext(), R.color.wrapperTextColorTitle))
            .setTextColorOut(ContextCompat.getColor(requireContext(), R.color.wrapperTextColorAssist))
            .setDividerColor(ContextCompat.getColor(requireContext(), R.color.wrapperColorDivider))
            .setLineSpacingMultiplier(2.2f)
            .build()

        picker.setPicker(item.asList(), null, null)
        picker.show()
        // Registering after show still works because postValue delivers on the main thread and
        // LiveData gives a new observer the latest value.
        data.observe(this, Observer { time ->
            if (v is TextView) {
                v.text = time
            }
        })

    }
}
