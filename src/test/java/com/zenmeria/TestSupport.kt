package com.zenmeria

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.room.RoomDatabase
import org.robolectric.RuntimeEnvironment
import com.zenmeria.model.User
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Helpers shared by the tests. The app keeps its databases and preferences in static singletons,
 * which outlive Robolectric's per-test application, so [reset] drops them after each test, with
 * FileProvider's cached roots (each test has its own files dir).
 */
object TestSupport {

    fun reset() {
        for (db in listOf(UserDatabase::class.java, CommitDatabase::class.java, DiscussDatabase::class.java)) {
            val field = db.getDeclaredField("instance").apply { isAccessible = true }
            (field.get(null) as RoomDatabase?)?.close()
            field.set(null, null)
        }
        WrapperPreference::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Stores a user and logs it in, as LoginActivity does. */
    fun login(phone: String = "13000000000", name: String = "小明"): User {
        val user = User(phone, name, User.hashPwd("123456"))
        UserDatabase.getInstanceAllowMain(RuntimeEnvironment.getApplication()).userDao.insert(user)
        WrapperPreference.get().phone = phone
        return user
    }

    /** Starts the activity that [from] started last, as the system would. */
    fun <T : Activity> follow(from: Activity, clazz: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        check(intent.component?.className == clazz.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(clazz, intent).setup().get()
    }

    /** Starts UniqueActivity with [fragment], as UniqueActivity.launcher does. */
    fun unique(fragment: Class<out UniqueActivity.UniFragment>, extras: Intent.() -> Unit = {}): UniqueActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), UniqueActivity::class.java)
            .putExtra("frag", fragment.canonicalName).apply(extras)
        return Robolectric.buildActivity(UniqueActivity::class.java, intent).setup().get()
    }

    fun fragment(activity: UniqueActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(com.draradex.apparms.R.id.container)!!

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
