/*
 * Covers login, registration and password reset against the user database, reading rows back
 * through its DAO. type() fills fields and returns the screen's next button, so a test can check
 * whether it is enabled or click it. Outcomes are checked by the toast, the phone stored in
 * WrapperPreference, and whether the activity is finishing. assertStoredPassword confirms a
 * password is not stored as typed and then logs in with it in a fresh LoginActivity, so it works
 * after any screen has written the row.
 */
package com.zenmeria

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draradex.zhengxinxiaobao.WrapperRegisterFragment
import com.google.android.material.navigation.NavigationView
import com.zenmeria.login.LoginActivity
import com.zenmeria.login.WrapperResetPwdFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @After
    fun tearDown() = TestSupport.reset()

    private fun open() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun type(activity: Activity, vararg texts: Pair<Int, String>): TextView {
        texts.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        // Every screen in these tests uses R.id.next as its action button.
        return activity.findViewById(R.id.next)
    }

    /**
     * Builds a new LoginActivity on each call, so earlier input never carries over.
     */
    private fun login(account: String, password: String): LoginActivity {
        val activity = open()
        type(activity, R.id.account to account, R.id.password to password).performClick()
        return activity
    }

    private fun user(phone: String) =
        UserDatabase.getInstanceAllowMain(RuntimeEnvironment.getApplication()).userDao.getUserByPhone(phone)

    /** The password is stored only as a digest, and logging in with it succeeds. */
    private fun assertStoredPassword(phone: String, password: String) {
        assertNotEquals(password, user(phone)!!.pwd)
        login(phone, password)
        assertEquals("登录成功", TestSupport.toast())
    }

    @Test
    fun builtInUserLogsIn() {
        val activity = login("13000000000", "123456")
        assertNotEquals("123456", user("13000000000")!!.pwd)
        // A successful login records the phone in the preferences.
        assertEquals("13000000000", WrapperPreference.get().phone)
        assertEquals("登录成功", TestSupport.toast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wrongPasswordAndUnknownAccountAreRefused() {
        val activity = login("13000000000", "654321")
        assertEquals("密码错误", TestSupport.toast())
        assertFalse(activity.isFinishing)
        login("13900000000", "123456")
        assertEquals("尚未注册", TestSupport.toast())
        // A refused login leaves the stored phone empty.
        assertEquals("", WrapperPreference.get().phone)
    }

    /** A password that the previous database version stored in plain text is hashed on upgrade and still logs in. */
    @Test
    fun upgradeHashesStoredPlainPasswords() {
        // The parent folder is created so SQLite can create the file before the app's database
        // code has ever opened it.
        val file = RuntimeEnvironment.getApplication().getDatabasePath("UserDatabase.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE `User` (`phone` TEXT NOT NULL, `name` TEXT NOT NULL, `pwd` TEXT NOT NULL, `avatar` TEXT NOT NULL, PRIMARY KEY(`phone`))")
            it.execSQL("INSERT INTO User VALUES ('13900000000', '13900000000', 'abc', '')")
            // Marks the file as version 2, so opening the database runs the upgrade on the plain
            // 'abc' row.
            it.version = 2
        }
        assertStoredPassword("13900000000", "abc")
    }

    /** Next needs an account longer than 10 characters and a non-blank password. */
    @Test
    fun nextIsEnabledByAccountLengthAndPassword() {
        val activity = open()
        // "1300000000" has 10 characters and keeps next disabled; the 11-character account enables
        // it. A blank password disables it again.
        assertFalse(type(activity, R.id.account to "1300000000", R.id.password to "123456").isEnabled)
        assertTrue(type(activity, R.id.account to "13000000000").isEnabled)
        assertFalse(type(activity, R.id.password to "  ").isEnabled)
    }

    /** Register and forgotten password open their screens for a result; a result without success keeps login; back closes. */
    @Test
    fun registerAndForgetOpenTheirScreensAndBackCloses() {
        val activity = open()
        for ((id, frag) in listOf(R.id.register to WrapperRegisterFragment::class.java, R.id.forgetPsd to WrapperResetPwdFragment::class.java)) {
            activity.findViewById<View>(id).performClick()
            val started = shadowOf(activity).nextStartedActivityForResult
            // Both screens are started for a result with the same request code.
            assertEquals(12312, started.requestCode)
            assertEquals(UniqueActivity::class.java.name, started.intent.component!!.className)
            assertEquals(frag.canonicalName, started.intent.getStringExtra("frag"))
            // A canceled result keeps login open; only back closes it.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
            assertFalse(activity.isFinishing)
        }
        activity.findViewById<View>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun registerStoresUserLogsInAndClosesLogin() {
        val login = open()
        login.findViewById<View>(R.id.register).performClick()
        // peek leaves the intent queued so follow can still start it. The test keeps the intent to
        // send the register screen's result back to login.
        val intent = shadowOf(login).peekNextStartedActivity()
        val register = TestSupport.follow(login, UniqueActivity::class.java)
        val next = type(register, R.id.account to "1390000000", R.id.password to "abc")
        assertFalse(next.isEnabled)
        type(register, R.id.account to "13900000000").performClick()
        assertEquals("13900000000", WrapperPreference.get().phone)
        assertEquals("注册成功", TestSupport.toast())
        assertTrue(register.isFinishing)
        // Passing the register screen's result code and intent back to login makes it finish.
        shadowOf(login).receiveResult(intent, shadowOf(register).resultCode, shadowOf(register).resultIntent)
        assertTrue(login.isFinishing)
        assertStoredPassword("13900000000", "abc")
    }

    private fun reset(activity: UniqueActivity, old: String, new: String, confirm: String) =
        type(activity, R.id.resentPwd to old, R.id.newPassword to new, R.id.confirmPwd to confirm)

    @Test
    fun resetPasswordFromDrawerStoresTheNewPassword() {
        TestSupport.login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigationView).getHeaderView(0).findViewById<View>(R.id.resetPsd).performClick()
        val activity = TestSupport.follow(main, UniqueActivity::class.java)
        // A confirmation that differs from the new password keeps next disabled.
        assertFalse(reset(activity, "123456", "654321", "654320").isEnabled)
        // A wrong old password is refused with a toast, and the stored password is unchanged.
        reset(activity, "654321", "654321", "654321").performClick()
        assertEquals("密码错误", TestSupport.toast())
        assertFalse(activity.isFinishing)
        assertStoredPassword("13000000000", "123456")
        reset(activity, "123456", "654321", "654321").performClick()
        assertTrue(activity.isFinishing)
        assertStoredPassword("13000000000", "654321")
    }

    /** Each field is required; a missing user is added; nobody logged in stores nothing and stays. */
    @Test
    fun resetPasswordRulesAndMissingUser() {
        // A phone with no user row, so the reset must create one with the new password.
        WrapperPreference.get().phone = "13900000000"
        val activity = TestSupport.unique(WrapperResetPwdFragment::class.java)
        assertFalse(reset(activity, "", "654321", "654321").isEnabled)
        assertFalse(reset(activity, "123456", "", "").isEnabled)
        reset(activity, "123456", "654321", "654321").performClick()
        assertTrue(activity.isFinishing)
        assertStoredPassword("13900000000", "654321")
        // With no phone stored, reset toasts, stores no user and stays open.
        WrapperPreference.get().phone = ""
        val loggedOut = TestSupport.unique(WrapperResetPwdFragment::class.java)
        reset(loggedOut, "1", "2", "2").performClick()
        assertNull(user(""))
        assertEquals("尚未登录", TestSupport.toast())
        assertFalse(loggedOut.isFinishing)
    }
}
