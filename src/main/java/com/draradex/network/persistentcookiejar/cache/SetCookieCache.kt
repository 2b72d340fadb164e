package com.draradex.network.persistentcookiejar.cache

import okhttp3.Cookie

/**
 * Holds one cookie per name, domain and path; a newer cookie replaces the older one.
 */
class SetCookieCache : Iterable<Cookie> {
    private val cookies = LinkedHashMap<Triple<String, String, String>, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        for (cookie in newCookies) cookies[Triple(cookie.name, cookie.domain, cookie.path)] = cookie
    }

    override fun iterator(): MutableIterator<Cookie> = cookies.values.iterator()
}
