/*
 * Calls the top-level binding adapters directly on plain views built from the Robolectric
 * application, without any layout or binding class. The tests cover time formatting, visibility
 * toggling and image loading when no URL is given.
 */
package com.zenmeria

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BindingAdaptersTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = TestSupport.reset()

    /** Job 25: time is shown in the given pattern, else in yyyy/MM/dd HH:mm:ss. */
    @Test
    fun formatTimeUsesGivenOrDefaultPattern() {
        val view = TextView(context)
        formatTime(view, 1_600_000_000_000, "yyyy-MM")
        assertEquals("2020-09", view.text.toString())
        formatTime(view, 1_600_000_000_000, null)
        // 1_600_000_000_000 ms is 2020-09-13 12:26:40 UTC. The default pattern uses the local time
        // zone, so the day may read 13 or 14 and the hour and minute can shift. Only the seconds,
        // 40, are fixed, because zone offsets are whole minutes.
        assertTrue(view.text.matches(Regex("2020/09/1[34] \\d\\d:\\d\\d:40")))
    }

    /** Job 25: true hides the view (gone / invisible); false and null show it. */
    @Test
    fun isGoneAndInvisibleFollowTheValue() {
        // Each view starts in the other hidden state, so a pass shows the adapter set the
        // visibility itself. For example, bindViewIsGone starts from INVISIBLE and must move it to
        // GONE or VISIBLE.
        fun after(start: Int, bind: (View) -> Unit) = View(context).apply { visibility = start; bind(this) }.visibility
        for ((value, hidden) in listOf(true to true, false to false, null to false)) {
            assertEquals(if (hidden) View.GONE else View.VISIBLE, after(View.INVISIBLE) { bindViewIsGone(it, value) })
            assertEquals(if (hidden) View.INVISIBLE else View.VISIBLE, after(View.GONE) { bindViewInvisible(it, value) })
        }
    }

    /** Job 25: a null or empty URL leaves the image the view shows. */
    @Test
    fun emptyUrlLeavesTheImage() {
        val view = ImageView(context).apply { setImageResource(R.drawable.zxxb_ic_avatar_male) }
        for (url in listOf(null, "")) {
            bindImageFromUrl(view, url)
            bindRoundImageFromUrl(view, url)
        }
        // The shadow reports which resource built the current drawable, so this proves neither
        // adapter replaced or cleared it for a null or empty URL.
        assertEquals(R.drawable.zxxb_ic_avatar_male, shadowOf(view.drawable).createdFromResId)
    }
}
