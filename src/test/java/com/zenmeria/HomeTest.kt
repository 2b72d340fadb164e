/*
 * Checks MainActivity's home, tools and customer tabs, the customer order detail and its
 * take-order dialog. main() builds MainActivity, runs queued work and removes the permission
 * request started at launch. After that, nextStartedActivity only returns intents caused by the
 * test's own clicks. Screens reached by a click are entered with TestSupport.follow and identified
 * by the fragment class their UniqueActivity hosts. Tests switch login state midway with
 * TestSupport.login and click the same control before and after, to show the login gate.
 */
package com.zenmeria

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draradex.apparms.widget.NoScrollViewPager
import com.draradex.apparms.widget.banner.HomeBanner
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenmeria.calculator.BalanceCalculatorFragment
import com.zenmeria.calculator.CarCalculatorFragment
import com.zenmeria.calculator.HouseCalculatorFragment
import com.zenmeria.calculator.TaxCalculatorFragment
import com.zenmeria.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @After
    fun tearDown() = TestSupport.reset()

    /** Starts the app and takes its launch's permission request off the started activities. */
    private fun main(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { TestSupport.idle(); shadowOf(it.get()).nextStartedActivity }

    /**
     * single() fails unless exactly one home fragment is attached.
     */
    private fun home(activity: MainActivity): View =
        activity.supportFragmentManager.fragments.filterIsInstance<WrapperHomeFragment>().single().requireView()

    /**
     * findViewByPosition only returns laid-out rows, so this works for rows on screen and throws
     * for any other.
     */
    private fun row(home: View, position: Int): View =
        home.findViewById<RecyclerView>(R.id.recyclerView).layoutManager!!.findViewByPosition(position)!!

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Returns null when nothing was started, and consumes the intent when something was.
     */
    private fun started(activity: MainActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    /** Job 3: banner, customer rows from the asset; a row opens login, after login its detail; tools opens the menu. */
    @Test
    fun homeShowsBannerAndCustomers() {
        val activity = main().get()
        val home = home(activity)
        // The banner holds three pages and the list four customers from the asset.
        assertEquals(3, home.findViewById<HomeBanner>(R.id.banner).adapter!!.count)
        assertEquals(4, home.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals("张先生", text(row(home, 0), R.id.name))
        assertEquals(
            listOf("李女士", "上海市浦东新区", "金额：100000", "期限：24个月", "简况：个体经营   租房"),
            listOf(R.id.name, R.id.locate, R.id.amount, R.id.timeLimit, R.id.desc).map { text(row(home, 1), it) })
        // The same detail button opens login while logged out, and after login the customer's
        // order detail.
        row(home, 0).findViewById<View>(R.id.detail).performClick()
        assertEquals(LoginActivity::class.java.name, started(activity))
        TestSupport.login()
        row(home, 0).findViewById<View>(R.id.detail).performClick()
        assertEquals(WrapperCustomerOrderDetail::class.java, TestSupport.fragment(TestSupport.follow(activity, UniqueActivity::class.java)).javaClass)
        home.findViewById<View>(R.id.tools).performClick()
        assertEquals(WrapperToolsFragment::class.java, TestSupport.fragment(TestSupport.follow(activity, UniqueActivity::class.java)).javaClass)
    }

    /** Job 4: logged in, a row opens its order detail; take -> cancel closes, confirm opens the identity check. */
    @Test
    fun orderDetailShowsCustomerAndTakesOrder() {
        TestSupport.login()
        val activity = main().get()
        row(home(activity), 1).findViewById<View>(R.id.detail).performClick()
        val detail = TestSupport.follow(activity, UniqueActivity::class.java)
        val view = TestSupport.fragment(detail).requireView()
        assertEquals(
            listOf("李女士", "申请时间2019-01-10", "借款金额：100000元", "借款期限：24个月", "借款用途：经营周转"),
            listOf(R.id.name, R.id.time, R.id.amount, R.id.limit, R.id.usage).map { text(view, it) })
        // In each field row the value is the third child.
        assertEquals(
            listOf("上海市浦东新区", "28岁", "租房", "个体经营", "139****8812", "大专", "有社保", "无逾期"),
            listOf(R.id.address, R.id.age, R.id.residence, R.id.job, R.id.phone, R.id.education, R.id.security, R.id.credit)
                .map { (view.findViewById<ViewGroup>(it).getChildAt(2) as TextView).text.toString() })
        // Taps take and runs queued work so the dialog is showing, then returns the most recent
        // dialog.
        fun take(): Dialog {
            view.findViewById<View>(R.id.take).performClick()
            TestSupport.idle()
            return ShadowDialog.getLatestDialog()
        }
        val first = take()
        assertEquals("您尚未验证真实信息， 请验证信息后再接单 ！", text(first.window!!.decorView, R.id.hintMsg))
        // Cancel closes the dialog and starts nothing, so the next tap must open a fresh dialog.
        first.findViewById<View>(R.id.cancel).performClick()
        assertFalse(first.isShowing)
        assertNull(shadowOf(detail).nextStartedActivity)
        val second = take()
        second.findViewById<View>(R.id.confirm).performClick()
        assertFalse(second.isShowing)
        assertEquals(InfoAuthFragment::class.java, TestSupport.fragment(TestSupport.follow(detail, UniqueActivity::class.java)).javaClass)
    }

    /** Job 6: each of the four entries opens its calculator. */
    @Test
    fun toolsOpenTheFourCalculators() {
        val tools = TestSupport.unique(WrapperToolsFragment::class.java)
        mapOf(
            R.id.gain to BalanceCalculatorFragment::class.java, R.id.houseTax to HouseCalculatorFragment::class.java,
            R.id.tax to TaxCalculatorFragment::class.java, R.id.carTax to CarCalculatorFragment::class.java
        ).forEach { (id, clazz) ->
            tools.findViewById<View>(id).performClick()
            assertEquals(clazz, TestSupport.fragment(TestSupport.follow(tools, UniqueActivity::class.java)).javaClass)
        }
    }

    /** Job 16: find opens login logged out and the home page logged in; rank and filter offer three options. */
    @Test
    fun customerTabFindsRanksAndFilters() {
        val controller = main()
        val activity = controller.get()
        // Selecting the customer item moves the pager to page 2.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.dpk_navigation_customer
        TestSupport.idle()
        val pager = activity.findViewById<NoScrollViewPager>(R.id.viewpager)
        assertEquals(2, pager.currentItem)
        activity.findViewById<View>(R.id.find).performClick()
        assertEquals(LoginActivity::class.java.name, started(activity))
        TestSupport.login()
        activity.findViewById<View>(R.id.find).performClick()
        // "find" sends an intent to MainActivity itself. Delivering it with newIntent moves the
        // pager back to page 1.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        controller.newIntent(intent)
        assertEquals(1, pager.currentItem)
        // Rank and filter each open a list dialog with the same three options.
        for (id in listOf(R.id.rank, R.id.filter)) {
            activity.findViewById<View>(id).performClick()
            val list = ShadowAlertDialog.getLatestAlertDialog().listView.adapter
            assertEquals(listOf("按年龄", "按金额", "按时间"), (0 until list.count).map { list.getItem(it).toString() })
        }
    }
}
