package com.zenmeria

import android.app.Application
import com.draradex.apparms.utils.Utils

/**
 * Starts what the app's classes need: Utils' application context (ToastUtil, DiscussViewHolder,
 * MainActivity) and the preferences that every screen reads the logged-in phone from.
 */
class WrapperApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        WrapperPreference.init(this)
    }
}
