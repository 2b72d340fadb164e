/*
 * Holds the app's shared OkHttpClient, which init sets. Its Builder makes a client with a cookie
 * jar, a 10 MiB disk cache and an interceptor that adds the collected headers to each request.
 */
package com.draradex.network

import okhttp3.Cache
import okhttp3.CookieJar
import okhttp3.OkHttpClient
import java.io.File

object HttpHelper {
    lateinit var client: OkHttpClient
        private set

    fun init(client: OkHttpClient) {
        this.client = client
    }

    class Builder {
        private lateinit var cookieJar: CookieJar
        private lateinit var cacheDir: File
        private val heads = LinkedHashMap<String, String>()

        fun cookieJar(jar: CookieJar): Builder = apply { cookieJar = jar }

        fun cacheDir(dir: File): Builder = apply { cacheDir = dir }

        /**
         * Sets this header on every request.
         */
        fun addHead(name: String, value: String): Builder = apply { heads[name] = value }

        /**
         * cookieJar and cacheDir must be set first, or build throws on the uninitialised lateinit.
         */
        fun build(): OkHttpClient = OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .cache(Cache(cacheDir, 10L * 1024 * 1024))
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // header replaces any value of the same name that the request already had.
                for ((name, value) in heads) request.header(name, value)
                chain.proceed(request.build())
            }
            .build()
    }
}
