package com.zenmeria

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.draradex.zhengxinxiaobao.WrapperRegisterFragment
import com.zenmeria.login.LoginActivity
import com.zenmeria.login.WrapperResetPwdFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    private fun login(account: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.account).setText(account)
        activity.findViewById<EditText>(R.id.password).setText(password)
        activity.findViewById<TextView>(R.id.next).performClick()
        return activity
    }

    @Test
    fun builtInUserLogsIn() {
        val activity = login("13000000000", "123456")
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
        assertEquals("", WrapperPreference.get().phone)
    }
}
