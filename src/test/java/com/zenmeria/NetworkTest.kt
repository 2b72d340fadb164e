/*
 * Launches MainActivity and answers its permission request. It then sends requests through
 * HttpHelper.client to a MockWebServer to check four things: the response cache lives in the app's
 * cache dir, fresh responses are served from that cache, cookies are sent back, and a User-Agent
 * header is added. A new cookie jar built over the same SharedPreferences shows which cookies were
 * stored.
 */
package com.zenmeria

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import com.draradex.network.HttpHelper
import com.draradex.network.persistentcookiejar.PersistentCookieJar
import com.draradex.network.persistentcookiejar.cache.SetCookieCache
import com.draradex.network.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
class NetworkTest {
    @After
    fun tearDown() = TestSupport.reset()

    /**
     * Job 24: the launch asks for storage and phone state, then sets up the client: a cookie with an
     * expiry outlives the launch, a session one does not; caching; User-Agent.
     */
    @Test
    fun launchSetsUpClientThatKeepsCookiesCachesAndSendsUserAgent() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The launch must ask for exactly these three permissions, in this order.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // IntArray(3) holds three zeros, one per permission, and zero is PERMISSION_GRANTED. The
        // client's cache directory is only checked after this callback has run.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(3))
        assertEquals(app.cacheDir, HttpHelper.client.cache!!.directory)
        // The first response sets one cookie with a Max-Age and one session cookie, and allows
        // caching for 60 seconds. The second is an empty reply for /b.
        MockWebServer().use { server ->
            server.enqueue(MockResponse().addHeader("Set-Cookie", "sid=1; Max-Age=3600")
                .addHeader("Set-Cookie", "tmp=2").addHeader("Cache-Control", "max-age=60").setBody("a"))
            server.enqueue(MockResponse())
            // Returns true when the call was answered from the cache without a network response.
            // The body is read in full before closing, so the cache entry is complete before the
            // next call.
            val cached = { path: String ->
                HttpHelper.client.newCall(Request.Builder().url(server.url(path)).build()).execute()
                    .use { it.body!!.string(); it.networkResponse == null }
            }
            // Traced: the first /a call goes to the network and the second is served from cache.
            // /b goes to the network, so the server sees two requests.
            assertFalse(cached("/a"))
            assertTrue(cached("/a"))
            assertFalse(cached("/b"))
            // The first queued request is /a, so the second must be /b. This confirms the cached
            // call never reached the server.
            server.takeRequest()
            val next = server.takeRequest()
            // Both cookies from /a are sent on /b, in the order they were set.
            assertEquals("/b" to "sid=1; tmp=2", next.path to next.getHeader("Cookie"))
            assertTrue(next.getHeader("User-Agent")!!.startsWith("com.zenmeria/1.0 (Android "))
            val jar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(app))
            // Only the cookie with an expiry is read back from storage; the session cookie was
            // never persisted.
            assertEquals(listOf("sid=1"), jar.loadForRequest(server.url("/")).map { "${it.name}=${it.value}" })
        }
    }
}
