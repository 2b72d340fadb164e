/*
 * Holds the application context for code that has none; getContext throws until init runs.
 */
package com.draradex.apparms.utils

import android.content.Context

object Utils {
    private lateinit var appContext: Context

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun getContext(): Context = appContext
}
