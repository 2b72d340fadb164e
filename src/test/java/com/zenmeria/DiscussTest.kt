/*
 * Drives the discussion board through real activities: the board tab inside MainActivity, and post
 * detail, the publish editors and "my posts", each hosted by UniqueActivity and chosen by its
 * "frag" extra. Rows are inserted and read back straight through the discuss and commit DAOs, and
 * the user DAO stores the author's avatar. Login state comes from TestSupport.login or the phone
 * in WrapperPreference. Tests cycle pause and resume before checking that a screen reflects a new
 * login or newly stored rows. Navigation is checked by reading the next started intent, or by
 * entering the started activity with TestSupport.follow.
 */
package com.zenmeria

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.zenmeria.login.LoginActivity
import com.zenmeria.model.CommitData
import com.zenmeria.model.DiscussData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DiscussTest {
    @After
    fun tearDown() = TestSupport.reset()

    /**
     * Each of these getters is evaluated on every access, so the DAOs and the date are fetched
     * when used rather than when the test class is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val posts get() = DiscussDatabase.getInstanceAllowMain(app).discussDao
    private val commits get() = CommitDatabase.getInstanceAllowMain(app).commitDao
    /**
     * The date that rows published during the test are expected to carry, in the same yyyy-MM-dd
     * form.
     */
    private val today get() = SimpleDateFormat("yyyy-MM-dd").format(Date())

    /**
     * The default phone is the one the logged-in user has in these tests. That is why posts 7 and
     * 9 show under "my posts" and post 8, with another phone, does not.
     */
    private fun post(id: Int, phone: String = "13000000000") = DiscussData(id, phone, "", "阿强", "2019-2-1", "帖子$id")
    /**
     * A null id leaves the key to the database. The first stored comment in a test therefore gets
     * id 1, as commentIsStoredWithItsAuthorAndShownOnReturn expects.
     */
    private fun comment(discussId: Int, text: String) = CommitData(null, "", "阿花", "2019-2-2", text, discussId)

    private fun View.on() = visibility == View.VISIBLE
    /**
     * The title bar's third child is its right-hand action. It opens "my posts" on the board,
     * publishes in the editors and writes a comment on the detail screen.
     */
    private fun right(root: View): View = root.findViewById<ViewGroup>(R.id.titleBar).getChildAt(2)
    private fun right(a: Activity) = right(a.window.decorView)
    private fun rows(root: View) = root.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Reads only the rows currently laid out, not every item in the adapter.
     */
    private fun texts(root: View) = rows(root).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.content).text.toString() }
    }

    /** The UniFragment (or else the activity) that [a] started last. */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity.let { it.getStringExtra("frag") ?: it.component!!.className }

    /**
     * setup() takes the activity through create, start and resume, so its fragment has a view when
     * this returns.
     */
    private fun screen(frag: Class<*>, extras: Intent.() -> Unit = {}) = Robolectric.buildActivity(UniqueActivity::class.java,
        Intent(app, UniqueActivity::class.java).putExtra("frag", frag.canonicalName).apply(extras)).setup()

    /**
     * Gives the logged-in user an avatar path and saves it, so a later comment or post must copy
     * that path into its row.
     */
    private fun author() = TestSupport.login().apply {
        avatar = "/sdcard/a.png"
        UserDatabase.getInstanceAllowMain(app).userDao.update(this)
    }

    /**
     * Uses first(), which throws if MainActivity holds no board fragment.
     */
    private fun discuss(main: MainActivity) =
        main.supportFragmentManager.fragments.first { it is WrapperDiscussFragment }.requireView()

    @Test
    fun boardListsBuiltInThenStoredPostsAndOpensThem() {
        // The board lists its built-in posts 0 to 5 before the stored ones, and shows stored posts
        // from any phone.
        posts.insert(post(7), post(8, "13900000000"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.idle()
        val root = discuss(main)
        val publish = root.findViewById<View>(R.id.publish)
        assertEquals(listOf(0, 1, 2, 3, 4, 5, 7, 8), (rows(root).adapter as DiscussAdapter).list.map { it.id })
        // While logged out the right-hand action is hidden, and publish goes to login instead of
        // the editor.
        assertFalse(right(root).on())
        publish.performClick()
        assertEquals(LoginActivity::class.java.name, started(main))
        // After scrolling far down, publish is hidden. Scrolling up by a single pixel shows it
        // again, so its visibility follows the scroll direction rather than the position.
        rows(root).scrollBy(0, 10000)
        assertFalse(publish.on())
        rows(root).scrollBy(0, -1)
        assertTrue(publish.on())
        // After the scroll the last laid-out row is stored post 8, which opens its detail.
        rows(root).run { getChildAt(childCount - 1) }.performClick()
        val detail = TestSupport.follow(main, UniqueActivity::class.java)
        assertEquals("帖子8", detail.findViewById<TextView>(R.id.content).text.toString())
    }

    /** A row rebound from a remote avatar to one without drops the load still pending. */
    @Test
    fun reboundRowDropsPendingAvatarLoad() {
        posts.insert(post(7))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.idle()
        val adapter = rows(discuss(main)).adapter as DiscussAdapter
        // Creates a holder by hand so the test controls exactly which positions it is bound to, in
        // order.
        val holder = adapter.onCreateViewHolder(rows(discuss(main)), 0) as DiscussViewHolder
        adapter.onBindViewHolder(holder, 0)
        // Position 6 is stored post 7, whose avatar is empty. Rebinding from position 0 to it must
        // clear the request Glide tagged on the avatar view, which the target reads back here.
        adapter.onBindViewHolder(holder, 6)
        assertNull(DrawableImageViewTarget(holder.binding.avatar).request)
    }

    @Test
    fun loggingInShowsMyPostsAndPublishOpensEditor() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val root = discuss(controller.get())
        // The login happens after setup, so the board only shows the right-hand action once the
        // pause/resume cycle makes it re-read the state.
        TestSupport.login()
        controller.pause().resume()
        assertTrue(right(root).on())
        right(root).performClick()
        assertEquals(WrapperMyPostFragment::class.java.canonicalName, started(controller.get()))
        root.findViewById<View>(R.id.publish).performClick()
        assertEquals(WrapperPublishPost::class.java.canonicalName, started(controller.get()))
    }

    @Test
    fun detailShowsItsCommentsAndOpensEditorOrLogin() {
        // Two comments belong to post 7 and one to post 8. The detail must list only post 7's, in
        // the order they were inserted.
        commits.insert(comment(7, "一"), comment(7, "二"), comment(8, "三"))
        val a = screen(PostDetailFragment::class.java) { putExtra("data", post(7)) }.get()
        TestSupport.idle()
        val root = TestSupport.fragment(a).requireView()
        assertEquals("帖子7", a.findViewById<TextView>(R.id.content).text.toString())
        assertEquals(listOf("一", "二"), texts(root))
        assertFalse(root.findViewById<View>(R.id.emptyView).on())
        // Logged out, the post button goes to login.
        a.findViewById<View>(R.id.post).performClick()
        assertEquals(LoginActivity::class.java.name, started(a))
        TestSupport.login()
        // Logged in, the right-hand action opens the comment editor and passes the post's id in
        // the "id" extra.
        right(a).performClick()
        val editor = shadowOf(a).nextStartedActivity
        assertEquals(WrapperPublishCommit::class.java.canonicalName, editor.getStringExtra("frag"))
        assertEquals(7, editor.getIntExtra("id", 0))
    }

    @Test
    fun commentIsStoredWithItsAuthorAndShownOnReturn() {
        author()
        val controller = screen(PostDetailFragment::class.java) { putExtra("data", post(7)) }
        val root = TestSupport.fragment(controller.get()).requireView()
        assertTrue(root.findViewById<View>(R.id.emptyView).on())
        controller.get().findViewById<View>(R.id.post).performClick()
        val editor = TestSupport.follow(controller.get(), UniqueActivity::class.java)
        // A blank comment is rejected: nothing is stored and the editor stays open.
        editor.findViewById<EditText>(R.id.content).setText(" ")
        right(editor).performClick()
        assertTrue(commits.getAllCommits().isEmpty())
        assertFalse(editor.isFinishing)
        editor.findViewById<EditText>(R.id.content).setText("好帖")
        right(editor).performClick()
        // The stored row gets id 1 from the database, the author's avatar and name, today's date
        // and the post id 7.
        assertEquals(listOf(CommitData(1, "/sdcard/a.png", "小明", today, "好帖", 7)), commits.getAllCommits())
        assertEquals("发布成功", TestSupport.toast())
        assertTrue(editor.isFinishing)
        controller.pause().resume()
        TestSupport.idle()
        assertEquals(listOf("好帖"), texts(root))
    }

    @Test
    fun postIsStoredUnderThePhoneAndShownInMyPosts() {
        author()
        val controller = screen(WrapperMyPostFragment::class.java)
        val root = TestSupport.fragment(controller.get()).requireView()
        assertTrue(root.findViewById<View>(R.id.emptyView).on())
        controller.get().findViewById<View>(R.id.post).performClick()
        val editor = TestSupport.follow(controller.get(), UniqueActivity::class.java)
        // The first two pairs each leave one field blank, so the empty-table check at the top of
        // every pass shows both were refused. Only the third pass stores a post.
        for ((title, content) in listOf(" " to "内容", "标题" to " ", "标题" to "内容")) {
            assertTrue(posts.getAllDiscuss().isEmpty())
            editor.findViewById<EditText>(R.id.title).setText(title)
            editor.findViewById<EditText>(R.id.content).setText(content)
            right(editor).performClick()
        }
        // Title and content are stored as one text joined by a newline, under the logged-in phone.
        assertEquals(listOf(DiscussData(1, "13000000000", "/sdcard/a.png", "小明", today, "标题\n内容")), posts.getAllDiscuss())
        assertEquals("发布成功", TestSupport.toast())
        assertTrue(editor.isFinishing)
        controller.pause().resume()
        TestSupport.idle()
        assertEquals(listOf("标题\n内容"), texts(root))
    }

    @Test
    fun myPostsListsThePhonesPostsAndOpensThem() {
        TestSupport.login()
        posts.insert(post(7), post(8, "13900000000"), post(9))
        val a = TestSupport.unique(WrapperMyPostFragment::class.java)
        TestSupport.idle()
        val root = TestSupport.fragment(a).requireView()
        // Only the logged-in phone's posts 7 and 9 are listed. The second row opens post 9.
        assertEquals(listOf("帖子7", "帖子9"), texts(root))
        rows(root).getChildAt(1).performClick()
        val detail = TestSupport.follow(a, UniqueActivity::class.java)
        assertEquals("帖子9", detail.findViewById<TextView>(R.id.content).text.toString())
    }

    @Test
    fun unknownPhonePublishesNothing() {
        // A phone with no matching user row. Both editors must stay open and store nothing.
        WrapperPreference.get().phone = "13900000000"
        for (frag in listOf(WrapperPublishCommit::class.java, WrapperPublishPost::class.java)) {
            val a = TestSupport.unique(frag)
            a.findViewById<EditText>(R.id.content).setText("内容")
            // The nullable lookup and safe call let the loop run over the comment editor too,
            // which has no title field.
            a.findViewById<EditText?>(R.id.title)?.setText("标题")
            right(a).performClick()
            assertFalse(a.isFinishing)
        }
        assertTrue(commits.getAllCommits().isEmpty() && posts.getAllDiscuss().isEmpty())
    }
}
