/*
 * Checks that MainActivity keeps its bottom navigation and view pager in step in both directions,
 * and that a MAIN_INDEX extra on a new intent moves the pager. It also checks the login screen's
 * keyboard handling by sending synthetic touches through the activity's dispatchTouchEvent. After
 * each test, TestSupport.reset drops the app's singletons so no state carries over.
 */
package com.zenmeria

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.test.platform.app.InstrumentationRegistry
import com.draradex.apparms.widget.NoScrollViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenmeria.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @After
    fun tearDown() = TestSupport.reset()

    /** Navigation items show their pages, page changes select their items, MAIN_INDEX in range shows its page. */
    @Test
    fun pagesFollowNavigationAndIntents() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val pager = controller.get().findViewById<NoScrollViewPager>(R.id.viewpager)
        val nav = controller.get().findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The customer item maps to page 2 and the discuss item to page 0. Clicking the item's own
        // view goes through the navigation view's selection listener, the same path a tap takes.
        for ((item, page) in listOf(R.id.dpk_navigation_customer to 2, R.id.dpk_navigation_discuss to 0)) {
            nav.findViewById<View>(item).performClick()
            assertEquals(page, pager.currentItem)
        }
        // newIntent delivers the intent to the running activity. Index 2 must move the pager and
        // also select the matching navigation item.
        controller.newIntent(Intent().putExtra("MAIN_INDEX", 2))
        assertEquals(2, pager.currentItem)
        assertEquals(R.id.dpk_navigation_customer, nav.selectedItemId)
        // This is the reverse direction: setting the page directly must select the home item.
        pager.currentItem = 1
        assertEquals(R.id.dpk_navigation_home, nav.selectedItemId)
        // Index 3 is outside pages 0 to 2, and the next intent carries no extra at all. Neither
        // one may move the pager off page 1.
        controller.newIntent(Intent().putExtra("MAIN_INDEX", 3))
        controller.newIntent(Intent())
        assertEquals(1, pager.currentItem)
    }

    /**
     * Each action becomes its own MotionEvent at time 0, aimed at the centre of the view's
     * on-screen location. With a null view the point is x 1, one pixel above the decor view's
     * bottom edge. For example, an 800-pixel-tall decor view gives (1, 799), a spot the test
     * treats as outside every field.
     */
    private fun touch(activity: LoginActivity, view: View?, vararg actions: Int) {
        val at = IntArray(2).also { view?.getLocationOnScreen(it) }
        val x = if (view == null) 1f else at[0] + view.width / 2f
        val y = if (view == null) activity.window.decorView.height - 1f else at[1] + view.height / 2f
        for (action in actions) activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    }

    /** Starts login in touch mode, as a tap would; ShadowActivity's getCurrentFocus ignores the view tree, so focus is mirrored into it. */
    private fun loginInTouchMode(): LoginActivity {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Without this mirror, code that reads getCurrentFocus would not see focus moving from one
        // field to another.
        activity.window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener { _, now -> shadowOf(activity).setCurrentFocus(now) }
        return activity
    }

    /** A tap outside the focused field clears focus, and its release closes the keyboard; a tap in a text field keeps it open. */
    @Test
    fun tapOutsideTextFieldClosesKeyboard() {
        val activity = loginInTouchMode()
        val account = activity.findViewById<EditText>(R.id.account)
        val password = activity.findViewById<EditText>(R.id.password)
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        account.requestFocus()
        imm.showSoftInput(account, 0)
        // Tapping inside the field that already has focus must leave focus on it.
        touch(activity, account, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        assertTrue(account.isFocused)
        // Tapping another text field moves focus to it, and the keyboard stays up.
        touch(activity, password, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        assertTrue(password.isFocused)
        assertTrue(shadowOf(imm).isSoftInputVisible)
        // The press alone clears focus but leaves the keyboard visible. Only the release closes
        // it, so DOWN and UP are sent as separate calls to check each step.
        touch(activity, null, MotionEvent.ACTION_DOWN)
        assertFalse(password.isFocused)
        assertTrue(shadowOf(imm).isSoftInputVisible)
        touch(activity, null, MotionEvent.ACTION_UP)
        assertFalse(shadowOf(imm).isSoftInputVisible)
    }
}
