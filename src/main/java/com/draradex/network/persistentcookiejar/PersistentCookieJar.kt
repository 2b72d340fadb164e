/*
 * An OkHttp cookie jar that keeps every cookie in a SetCookieCache and mirrors the persistent ones
 * into SharedPrefsCookiePersistor. The cache is refilled from storage when the jar is created.
 */
package com.draradex.network.persistentcookiejar

import com.draradex.network.persistentcookiejar.cache.SetCookieCache
import com.draradex.network.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps cookies in memory and the persistent ones also in SharedPreferences.
 */
class PersistentCookieJar(
    private val cache: SetCookieCache,
    private val persistor: SharedPrefsCookiePersistor
) : CookieJar {

    init {
        // Restores cookies saved by earlier runs so that they are sent again.
        cache.addAll(persistor.loadAll())
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        // Session cookies live only in memory and are lost with the process.
        persistor.saveAll(cookies.filter { it.persistent })
    }

    /**
     * Drops expired cookies from cache and persistor, and returns the valid ones that match [url].
     */
    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val expired = ArrayList<Cookie>()
        val matching = ArrayList<Cookie>()
        val now = System.currentTimeMillis()
        val iterator = cache.iterator()
        while (iterator.hasNext()) {
            val cookie = iterator.next()
            if (cookie.expiresAt < now) {
                expired.add(cookie)
                // Removing through the iterator is what deletes the cookie from the cache's map.
                iterator.remove()
            } else if (cookie.matches(url)) {
                matching.add(cookie)
            }
        }
        persistor.removeAll(expired)
        return matching
    }
}
