/*
 * A mortgage calculator screen: it reads a loan amount, an annual rate in percent and a term in
 * years, then shows the monthly payment, the total interest and the total repaid. After the
 * activity is created, the year field and the calculate button share one click handler. A click on
 * the year field opens a wheel picker over the terms 1 to 40, and the chosen term is written back
 * into the year text view through a LiveData observer. A click on the calculate button runs the
 * computation only when all three fields are non-empty; otherwise it shows a toast.
 */
package com.zenmeria.calculator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.zenmeria.R
import com.zenmeria.UniqueActivity
import com.draradex.apparms.utils.ToastUtil

import kotlinx.android.synthetic.main.zxxb_fragment_calculator.*

import kotlin.math.pow

class HouseCalculatorFragment : UniqueActivity.UniFragment(), View.OnClickListener {
    /**
     * Term choices as strings, filled with "1" to "40" in onPostActivityCreated and handed to the
     * picker as an array.
     */
    private val yearArray = ArrayList<String>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.zxxb_fragment_calculator, container, false)


    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {

    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        titleBar.setTitle("房贷计算器")
        calculation.setOnClickListener(this)
        year.setOnClickListener(this)
        for (i in 0 until 40) {
            yearArray.add((i + 1).toString())
        }
    }

    /**
     * Rebuilt on every click of the year field, and lateinit, so it holds a picker only after the
     * first such click.
     */
    private lateinit var picker: OptionsPickerView<String>

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == year.id) {
            showItemSelector(yearArray.toTypedArray(), year_tv)
        } else if (id == calculation.id) {
            if(money_et.length()>0&&year_tv.length()>0&&rate_et.length()>0) {
                calculation()
            }else{
                ToastUtil.showToast("请填入正确数值")
            }
        }
    }
    private fun calculation(){
        val rate=rate_et.text.toString().toDouble()
        val year=year_tv.text.toString().toDouble()
        val loan=money_et.text.toString().toDouble()
        // Turns the annual percentage into a monthly fraction: 6 becomes 0.005.
        val monthRate= rate/100/12
        // Equal monthly installment (annuity) formula; at a zero rate the amount is split evenly.
        val monthLoan = if (monthRate == 0.0) loan/(12*year) else loan*monthRate*(1+monthRate).pow(12*year)/((1+monthRate).pow(12*year)-1)
        // Total repaid is the payment times the number of months. For 100000 at 6% over 1 year:
        // 8606.64 per month, 103279.72 in total, 3279.72 in interest.
        val all=12*monthLoan*year
        month_tv.setText("月均还款　"+String.format("%.2f",monthLoan))
        rateall_tv.setText("利息总和　"+String.format("%.2f",all-loan))
        all_tv.setText("本息合计　"+String.format("%.2f",all))
    }

    /**
     * Preselects the item equal to the view's current text; when nothing matches, indexOf gives -1
     * and the max clamps the index to 0.
     */
    private fun showItemSelector(items: Array<String>, v: View) {
        var selection = when {
            v is TextView -> v.text?.toString() ?: ""
            else -> ""
        }
        val selectIndex: Int = items.indexOf(selection)
        val selectPosLiveData = MutableLiveData<String>()
        // The select callback only posts the chosen item into a LiveData created for this call,
        // and the observer registered below copies it into the view.
        picker = OptionsPickerBuilder(context, OnOptionsSelectListener { idx, _, _, _ ->
            selectPosLiveData.postValue(items[idx])
        }).setCyclic(false, false, false)
            .setSelectOptions(Math.max(0, selectIndex))
            .setTextColorCenter(ContextCompat.getColor(requireContext(), R.color.wrapperTextColorTitle))
            .setTextColorOut(ContextCompat.getColor(requireContext(), R.color.wrapperTextColorAssist))
            .setDividerColor(ContextCompat.getColor(requireContext(), R.color.wrapperColorDivider))
            .setLineSpacingMultiplier(2.2f).build<String>()
        picker.setPicker(items.asList(), null, null)
        picker.show()
        // The observer is bound to this fragment's lifecycle, and each call observes its own fresh
        // LiveData, so a pick reaches only the view passed to that call.
        selectPosLiveData.observe(this, Observer { selection = it
            if (v is TextView) {
                v.setText(selection)
            }
        })

    }


}
