package com.draradex.permission

/**
 * Told about every refusal, after the request's own [PermissionCallback].
 */
interface PermissionGlobalConfigCallback {
    fun shouldShowRational(permissions: Array<out String>, ration: IntArray)

    fun onPermissionReject(permissions: Array<out String>, reject: IntArray)
}
