/*
 * Requests runtime permissions for a ComponentActivity; permission and callback must be set before
 * request. If all are already granted, the callback hears so at once. Otherwise request registers
 * a one-shot launcher and asks the system. It then sorts the refused permissions into rationale or
 * rejection, telling the request's callback first and then the optional global callback.
 */
package com.draradex.permission

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * GPermission.with(activity).permission(...).callback(...).request()
 */
class GPermission private constructor(private val activity: ComponentActivity) {
    private lateinit var permissions: Array<String>
    private lateinit var callback: PermissionCallback

    fun permission(permissions: Array<String>): GPermission = apply { this.permissions = permissions }

    fun callback(callback: PermissionCallback): GPermission = apply { this.callback = callback }

    fun request() {
        if (permissions.all {
                ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
            }) {
            callback.onPermissionGranted()
            return
        }
        // lateinit lets the result lambda refer to the launcher it is being assigned to, so the
        // launcher can unregister itself.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            "GPermission#" + sequence++,
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            // A permission that is missing from the result counts as refused too.
            val refused = permissions.filter { result[it] != true }.toTypedArray()
            val denied = IntArray(refused.size) { PackageManager.PERMISSION_DENIED }
            when {
                refused.isEmpty() -> callback.onPermissionGranted()
                // If any refused permission may still be explained, the whole refused set goes to
                // shouldShowRational; it counts as rejected only when none can.
                refused.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } -> {
                    callback.shouldShowRational(refused)
                    globalCallback?.shouldShowRational(refused, denied)
                }
                else -> {
                    callback.onPermissionReject(refused)
                    globalCallback?.onPermissionReject(refused, denied)
                }
            }
        }
        launcher.launch(permissions)
    }

    companion object {
        private var globalCallback: PermissionGlobalConfigCallback? = null
        private var sequence = 0

        @JvmStatic
        fun init(globalCallback: PermissionGlobalConfigCallback) {
            this.globalCallback = globalCallback
        }

        @JvmStatic
        fun with(activity: ComponentActivity) = GPermission(activity)
    }
}
