/*
 * Builds a user-agent string from the package name, its version name, the Android release and the
 * device model.
 */
package com.draradex.apparms.utils

import android.content.Context
import android.os.Build

object AppInfo {
    /**
     * E.g. "com.zenmeria/1.0 (Android 14; Pixel 8)".
     */
    fun getUserAgent(context: Context): String {
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "${context.packageName}/$versionName (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
    }
}
