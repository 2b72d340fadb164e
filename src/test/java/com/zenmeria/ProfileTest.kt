/*
 * Tests the profile screens: the navigation drawer header in MainActivity and the Mine fragment
 * hosted in UniqueActivity. Helpers log a user in through TestSupport, click rows, and answer the
 * avatar dialog and its activity result through Robolectric shadows. They then read the user back
 * from UserDatabase to check what was saved and what the rows show. tearDown resets the app's
 * singletons so each test starts logged out with empty databases.
 */
package com.zenmeria

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.zenmeria.login.LoginActivity
import com.zenmeria.login.WrapperResetPwdFragment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * The Robolectric application for the current test, so its files dir, content resolver and
     * permissions belong to this test alone.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = TestSupport.reset()

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The drawer's first header view, which holds the avatar, nick, info, share, reset-password
     * and logout rows.
     */
    private val MainActivity.header get() = findViewById<NavigationView>(R.id.navigationView).getHeaderView(0)

    private fun View.at(id: Int): View = findViewById(id)

    /**
     * Gives the resource id the drawable was created from, or null when there is no drawable. An
     * image loaded from a file has no resource id, so a picked avatar compares unequal to any
     * drawable resource.
     */
    private fun image(v: View) = (v as ImageView).drawable?.let { shadowOf(it).createdFromResId }

    /**
     * Assumes the row's value text is the third child, at index 2.
     */
    private fun sub(v: View) = ((v as ViewGroup).getChildAt(2) as TextView).text.toString()

    /**
     * Follows the last started activity, which must be UniqueActivity, and returns the fragment
     * placed in its container.
     */
    private fun opened(a: Activity) = TestSupport.fragment(TestSupport.follow(a, UniqueActivity::class.java))

    /**
     * Looks up the phone that TestSupport.login stores by default. The !! fails the test if that
     * user is gone.
     */
    private fun user() = UserDatabase.getInstanceAllowMain(app).userDao.getUserByPhone("13000000000")!!

    /**
     * Grants camera and storage first, then clicks the dialog's list entry at position item.
     * Callers use 0 for the gallery and 1 for the camera. Returns the next activity started for a
     * result.
     */
    private fun choose(avatar: View, item: Int): ShadowActivity.IntentForResult {
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        avatar.performClick()
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, item, item.toLong())
        // Uses the avatar's own activity, so the same helper works for MainActivity and for
        // UniqueActivity.
        return shadowOf(avatar.context as Activity).nextStartedActivityForResult
    }

    /** Picks a gallery image, checks it is copied, saved and shown; gives the request code. */
    private fun pickFromGallery(avatar: View): Int {
        val started = choose(avatar, 0)
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        val uri = Uri.parse("content://media/external/images/media/7")
        // The bytes 1, 2, 3 are what the copy must read from this uri.
        shadowOf(app.contentResolver).registerInputStream(uri, byteArrayOf(1, 2, 3).inputStream())
        // Hands the result back to the activity that started the picker, with the picked uri as
        // its data.
        shadowOf(avatar.context as Activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        val file = File(user().avatar)
        // The saved avatar path must be under the app's files dir, and the file must hold exactly
        // the registered bytes.
        assertTrue(file.path.startsWith(app.filesDir.path))
        assertArrayEquals(byteArrayOf(1, 2, 3), file.readBytes())
        assertNotEquals(R.drawable.zxxb_ic_avatar_male, image(avatar))
        return started.requestCode
    }

    /** Confirm is disabled for blank text; a nick is saved trimmed and shown. */
    private fun setNick(row: View) {
        row.performClick()
        // Runs the tasks posted to the main looper, so the nick dialog is showing before it is
        // read.
        TestSupport.idle()
        val dialog = ShadowDialog.getLatestDialog()
        val confirm = dialog.findViewById<View>(R.id.confirm)
        val edit = dialog.findViewById<EditText>(R.id.nick)
        assertFalse(confirm.isEnabled)
        // Whitespace alone keeps confirm disabled. Padded text is accepted and saved trimmed.
        edit.setText("  ")
        assertFalse(confirm.isEnabled)
        edit.setText(" 小红 ")
        confirm.performClick()
        assertEquals("小红", user().name)
        assertEquals("小红", sub(row))
        assertEquals("修改成功", TestSupport.toast())
        assertFalse(dialog.isShowing)
    }

    /** Job 20: logged out, the header shows the default avatar and its items open login. */
    @Test
    fun loggedOutHeaderOpensLogin() {
        val activity = main()
        val header = activity.header
        // Logged out, the header shows the default avatar and hides logout.
        assertEquals(R.drawable.zxxb_ic_default_avatar, image(header.at(R.id.avatar)))
        assertEquals(View.GONE, header.at(R.id.logout).visibility)
        // Both the avatar and share rows must start LoginActivity; follow checks the started
        // component.
        for (id in listOf(R.id.avatar, R.id.share)) {
            header.at(id).performClick()
            TestSupport.follow(activity, LoginActivity::class.java)
        }
    }

    /** Job 20: the header shows the user; camera/gallery for 188, the picked image is kept; nick is set. */
    @Test
    fun headerAvatarAndNick() {
        TestSupport.login()
        val activity = main()
        val avatar = activity.header.at(R.id.avatar)
        assertEquals(R.drawable.zxxb_ic_avatar_male, image(avatar))
        assertEquals("小明", sub(activity.header.at(R.id.nick)))
        val camera = choose(avatar, 1)
        // The camera is asked for with request code 188, and pickFromGallery checks that the
        // gallery uses the same code.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE to 188, camera.intent.action to camera.requestCode)
        assertEquals(188, pickFromGallery(avatar))
        setNick(activity.header.at(R.id.nick))
    }

    /** Job 20: info, share and reset password open their screens; logout clears the phone. */
    @Test
    fun headerRowsAndLogout() {
        TestSupport.login()
        val activity = main()
        val header = activity.header
        header.at(R.id.info).performClick()
        // The info row opens UniqueActivity with InfoAuthFragment.
        assertTrue(opened(activity) is InfoAuthFragment)
        header.at(R.id.share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Share starts a system chooser that wraps a text intent; only the start of the text is
        // checked.
        assertTrue(chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("一起来使用"))
        header.at(R.id.resetPsd).performClick()
        assertTrue(opened(activity) is WrapperResetPwdFragment)
        header.at(R.id.logout).performClick()
        // Logout stores an empty phone and puts the default avatar back in the header.
        assertEquals("", WrapperPreference.get().phone)
        assertEquals(R.drawable.zxxb_ic_default_avatar, image(header.at(R.id.avatar)))
    }

    /** Job 21: the Mine fragment takes the gallery result and sets the nick on its own rows. */
    @Test
    fun mineAvatarAndNick() {
        TestSupport.login()
        // Hosts the Mine fragment directly in UniqueActivity, as its launcher would, and works on
        // the fragment's view.
        val view = TestSupport.fragment(TestSupport.unique(WrapperMineFragment::class.java)).requireView()
        assertEquals(R.drawable.zxxb_ic_avatar_male, image(view.at(R.id.avatar)))
        pickFromGallery(view.at(R.id.avatar))
        setNick(view.at(R.id.nick))
    }

    /** Job 21: logout on the Mine page clears the phone, after which a row opens login. */
    @Test
    fun mineLogoutThenLogin() {
        TestSupport.login()
        val activity = TestSupport.unique(WrapperMineFragment::class.java)
        val view = TestSupport.fragment(activity).requireView()
        view.at(R.id.logout).performClick()
        assertEquals("", WrapperPreference.get().phone)
        assertEquals(R.drawable.zxxb_ic_default_avatar, image(view.at(R.id.avatar)))
        // Once logged out, even the nick row leads to the login screen.
        view.at(R.id.nick).performClick()
        TestSupport.follow(activity, LoginActivity::class.java)
    }
}
