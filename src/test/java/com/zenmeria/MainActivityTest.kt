/*
 * Launches MainActivity under Robolectric and checks that the view pager and the bottom navigation
 * each hold three entries. It then prints the non-blank text of every visible view, one line each,
 * by walking the window's view tree down from the decor view.
 */
package com.zenmeria

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draradex.apparms.widget.NoScrollViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** The README's start command runs this: it prints the texts the first screen shows. */
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = activity.findViewById<NoScrollViewPager>(R.id.viewpager)
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The pager's three pages and the menu's three items have to match one to one, so both
        // counts are pinned to 3.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(3, nav.menu.size())
        println(visibleTexts(activity.window.decorView).joinToString("\n"))
    }

    /**
     * Walks the tree depth-first in child order. A view that is not shown, or has no visible
     * rectangle on screen, drops its whole subtree. Any TextView, which includes EditText and
     * Button, gives its text when it is not blank. Other leaf views give nothing.
     */
    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
