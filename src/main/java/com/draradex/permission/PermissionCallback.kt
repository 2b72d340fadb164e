/*
 * Receives the outcome of one GPermission request: granted, rationale due, or rejected.
 */
package com.draradex.permission

interface PermissionCallback {
    fun onPermissionGranted()

    fun onPermissionReject(permissions: Array<out String>)

    fun shouldShowRational(permissions: Array<out String>)
}
