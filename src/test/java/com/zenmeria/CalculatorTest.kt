package com.zenmeria

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.zenmeria.calculator.BalanceCalculatorFragment
import com.zenmeria.calculator.CarCalculatorFragment
import com.zenmeria.calculator.HouseCalculatorFragment
import com.zenmeria.calculator.TaxCalculatorFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {

    @After
    fun tearDown() = TestSupport.reset()

    /** Clicks [row] in the tools menu and starts the calculator it launches. */
    private fun open(row: Int, fragment: Class<*>): UniqueActivity {
        val tools = TestSupport.unique(WrapperToolsFragment::class.java)
        tools.findViewById<View>(row).performClick()
        return TestSupport.follow(tools, UniqueActivity::class.java)
            .also { assertEquals(fragment, TestSupport.fragment(it).javaClass) }
    }

    private fun Activity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }

    /** Opens the picker behind [item], checks which entry it preselects, and picks [index]. */
    private fun Activity.pick(item: Int, index: Int, checked: Int = 0) {
        click(item)
        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        assertEquals(checked, list.checkedItemPosition)
        list.performItemClick(null, index, index.toLong())
        TestSupport.idle()
    }

    /** Job 7: interest over a 365-day year; blank fields toast; reset restores the labels. */
    @Test
    fun interest() {
        val a = open(R.id.gain, BalanceCalculatorFragment::class.java)
        a.click(R.id.calculation)
        assertEquals("请填入正确数值", TestSupport.toast())
        a.type(R.id.capital, "10000"); a.type(R.id.rate, "3.65"); a.type(R.id.days, "100")
        a.click(R.id.calculation)
        assertEquals(listOf("本息总和（元）10100.00", "利息金额（元）100.00"), a.texts(R.id.total, R.id.interest))
        a.click(R.id.reset)
        assertEquals(listOf("", "本息总和（元）", "利息金额（元）"), a.texts(R.id.capital, R.id.total, R.id.interest))
    }

    /** Job 8: 100000 at 6% over 1 year gives 8606.64 a month; no year picked toasts. */
    @Test
    fun houseLoan() {
        val a = open(R.id.houseTax, HouseCalculatorFragment::class.java)
        a.type(R.id.money_et, "100000"); a.type(R.id.rate_et, "6")
        a.click(R.id.calculation)
        assertEquals("请填入正确数值", TestSupport.toast())
        a.pick(R.id.year, 0)
        a.click(R.id.calculation)
        assertEquals(listOf("月均还款　8606.64", "利息总和　3279.72", "本息合计　103279.72"),
            a.texts(R.id.month_tv, R.id.rateall_tv, R.id.all_tv))
    }

    /** Job 9: price 100000, 30% down, monthly rate 0.5, 1 year; no down payment picked toasts. */
    @Test
    fun carLoan() {
        val a = open(R.id.carTax, CarCalculatorFragment::class.java)
        a.type(R.id.money_et, "100000"); a.type(R.id.rate_et, "0.5")
        a.pick(R.id.yearItem, 0)
        a.click(R.id.calculation)
        assertEquals("请填入正确数值", TestSupport.toast())
        a.pick(R.id.percentItem, 0)
        a.click(R.id.calculation)
        assertEquals(listOf("月均还款（元）6024.65", "利息总和（元）2295.80", "本息合计（元）102295.80"),
            a.texts(R.id.month_tv, R.id.rateall_tv, R.id.all_tv))
    }

    /** Job 10: 10000 gives 290 tax; the button is disabled while the field is blank. */
    @Test
    fun tax() {
        val a = open(R.id.tax, TaxCalculatorFragment::class.java)
        val button = a.findViewById<View>(R.id.calculation)
        assertFalse(button.isEnabled)
        a.type(R.id.amount, "10000")
        assertTrue(button.isEnabled)
        button.performClick()
        assertEquals(listOf("应缴税额（元）290.00", "税后收入（元）9710.00"), a.texts(R.id.tax, R.id.gain))
        a.type(R.id.amount, "")
        assertFalse(button.isEnabled)
    }

    /** Each bracket's upper bound is taxed at its own rate, less its quick deduction, so tax rises
     *  evenly past each bound; up to 5000 there is no tax. */
    @Test
    fun taxBrackets() {
        val a = TestSupport.unique(TaxCalculatorFragment::class.java)
        mapOf(
            "4000" to "0.00", "5000" to "0.00", "8000" to "90.00", "8001" to "90.10", "17000" to "990.00",
            "30000" to "3590.00", "40000" to "6090.00", "60000" to "12090.00", "85000" to "20840.00", "85001" to "20840.45"
        ).forEach { (income, tax) ->
            a.type(R.id.amount, income)
            a.click(R.id.calculation)
            assertEquals(income, "应缴税额（元）$tax", a.texts(R.id.tax).single())
        }
    }

    /** Both pickers preselect the value shown (the first entry while empty) and offer the whole range. */
    @Test
    fun pickersPreselectCurrentValue() {
        val h = TestSupport.unique(HouseCalculatorFragment::class.java)
        h.pick(R.id.year, 39)
        h.pick(R.id.year, 0, checked = 39)
        val c = TestSupport.unique(CarCalculatorFragment::class.java)
        c.pick(R.id.yearItem, 4)
        c.pick(R.id.percentItem, 3)
        assertEquals(listOf("5", "60"), c.texts(R.id.year_tv, R.id.percent))
        c.pick(R.id.percentItem, 0, checked = 3)
        assertEquals(listOf("1", "30"), listOf(h.texts(R.id.year_tv).single(), c.texts(R.id.percent).single()))
    }
}
