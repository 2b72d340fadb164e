/*
 * Base activity for the app's screens: it hides the soft keyboard when a touch lands outside the
 * focused input, turns permission-library callbacks into dialogs, and sets up the shared HTTP
 * helper. dispatchTouchEvent carries state from ACTION_DOWN to ACTION_UP in two fields: the view
 * that had focus, and whether the keyboard should close. initPermissionGlobalConfigCallback routes
 * the library's global callbacks into the two open dialog methods, and both of them build their
 * text with permissionDesc.
 */
package com.zenmeria

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.draradex.apparms.KeyBoardUtils
import com.draradex.apparms.TranslucentActivity
import com.draradex.apparms.utils.AppInfo
import com.draradex.network.HttpHelper
import com.draradex.network.persistentcookiejar.PersistentCookieJar
import com.draradex.network.persistentcookiejar.cache.SetCookieCache
import com.draradex.network.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.draradex.permission.GPermission
import com.draradex.permission.Permission
import com.draradex.permission.PermissionCallback
import com.draradex.permission.PermissionGlobalConfigCallback

open class BaseActivity : TranslucentActivity() {
    /**
     * Set to the runtime class's simple name in the two-argument onCreate below, so subclasses log
     * under their own name; it stays empty until that overload runs.
     */
    protected var TAG = ""
    /**
     * Focused view captured on ACTION_DOWN and passed to KeyBoardUtils.closeKeyboard on ACTION_UP.
     */
    private var mLastFocusView: View? = null
    /**
     * Set on ACTION_DOWN when the keyboard should close, and cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private var mShouldHideInputMethod = false

    companion object {
        //登录token过期
        const val ACTION_TOKEN_EXPIRED = "com.draradex.whitecard.token_expired"

        const val TIME_OUT = "com.draradex.whitecard.time_out"
        const val LOGOUT = "com.draradex.whitecard.logout"
        /**
         * BaseFragment.onActivityResult matches this request code; with RESULT_OK the host
         * activity is recreated.
         */
        const val REQ_CODE_LOGIN = 808
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        TAG = this.javaClass.simpleName
    }

    /**
     * Registers one global callback with GPermission that sends rationale events to
     * showRationaleDialog and rejections to showRejectDialog, so overriding those two methods
     * changes what every permission request shows.
     */
    fun initPermissionGlobalConfigCallback(){
        GPermission.init(object : PermissionGlobalConfigCallback {
            override fun shouldShowRational(
                permissions: Array<out String>,
                ration: IntArray
            ) {
                showRationaleDialog(permissions as Array<String>, ration)
            }

            override fun onPermissionReject(permissions: Array<out String>, reject: IntArray) {
                showRejectDialog(permissions as Array<String>, reject)
            }

        })
    }

    protected open fun showRationaleDialog(permissions: Array<String>, ration: IntArray) {
        // Lists the permissions and, on OK, requests them again; the re-request callback ignores
        // every outcome, so this method takes no further action after a grant or refusal. Cancel
        // only dismisses.
        val dialog = AlertDialog.Builder(this).setTitle(getString(R.string.need_permissions))
            .setMessage(permissionDesc(permissions))
            .setPositiveButton(getString(R.string.ok)) { dialogInterface: DialogInterface, i: Int ->
                GPermission.with(this).permission(permissions).callback(object:PermissionCallback{ //request again
                    override fun onPermissionGranted() {
                    }

                    override fun onPermissionReject(permissions: Array<out String>) {
                    }

                    override fun shouldShowRational(permissions: Array<out String>) {
                    }

                }).request()
                dialogInterface.dismiss()
            }.setNegativeButton(getString(R.string.cancel),null).show()
        // getButton returns null until the dialog has been shown, so the button colors are set
        // after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.wrapperColorPrimary))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.wrapperTextColorAssist))
    }

    protected open fun showRejectDialog(permissions: Array<String>, reject: IntArray) {
        Log.i(TAG,"onPermissionsDenied:$permissions");

        val builder = permissionDesc(permissions)
        // For rejections, the positive button does not request again; it opens this app's system
        // settings page through getAppDetailSettingIntent.
        val dialog = AlertDialog.Builder(this).setTitle(getString(R.string.need_permissions))
            .setMessage(builder)
            .setPositiveButton(getString(R.string.go_to_settings)) { dialogInterface, i ->
                startActivity(getAppDetailSettingIntent())
                dialogInterface.dismiss()
            }.setNegativeButton(getString(R.string.cancel),null).show()

        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.wrapperColorPrimary))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.wrapperTextColorAssist))
    }

    /**
     * Builds an intent for the system app-details screen of this package; the data URI has the
     * form package:<packageName>, which selects the app on that screen.
     */
    fun getAppDetailSettingIntent():Intent{
        val localIntent = Intent()
        localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        localIntent.data = Uri.fromParts("package", packageName, null)
        return localIntent
    }

    /**
     * Builds the dialog text with one line per permission. A known permission gets its system
     * label prefixed with a dash. An unknown name throws NameNotFoundException and falls back to
     * the raw name with the android.permission. prefix removed and no dash, e.g.
     * android.permission.FOO becomes FOO. An empty array gives an empty builder.
     */
    protected fun permissionDesc(permissions: Array<String>):StringBuilder{
        val pm = packageManager
        val builder = StringBuilder()
        for (permission in permissions) {
            try {
                val perInfo = pm.getPermissionInfo(permission, 0)
                builder.append("-" + getString(perInfo.labelRes))
                builder.append("\n")
            } catch (e: PackageManager.NameNotFoundException) {
                builder.append(permission.replace("android.permission.",""))
                builder.append("\n")
            }
        }
        return builder
    }

    //隐藏键盘
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // On DOWN, remember the focused view; if the touch is outside it, clear focus now so the
        // tap can move focus elsewhere before UP.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mLastFocusView = currentFocus
            if (KeyBoardUtils.isShouldHideKeyboard(mLastFocusView, ev)) {
                mShouldHideInputMethod = true
                mLastFocusView!!.clearFocus()
            }
            return super.dispatchTouchEvent(ev)
        }

        if (ev.action == MotionEvent.ACTION_UP) {
            val currentFocus = currentFocus
            // Close the keyboard only if the tap did not land in another EditText; if it did,
            // focus moved there and the keyboard stays open for it.
            if (mShouldHideInputMethod && currentFocus !is EditText) {
                if (mLastFocusView != null) {
                    KeyBoardUtils.closeKeyboard(baseContext, mLastFocusView!!)
                }
                mShouldHideInputMethod = false
            }
            return super.dispatchTouchEvent(ev)
        }

        // DOWN only ever sets the flag to true, so this reset keeps a cancelled gesture's flag
        // from closing the keyboard at the end of the next gesture.
        if (ev.action == MotionEvent.ACTION_CANCEL) {
            mShouldHideInputMethod = false
            return super.dispatchTouchEvent(ev)
        }

        // Other actions, such as MOVE, go to the window's view tree and fall back to onTouchEvent
        // when no view consumes them.
        return if (window.superDispatchTouchEvent(ev)) true else this.onTouchEvent(ev)
    }

    @Permission(permissions = [Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE])
    protected fun initHttp(){
        HttpHelper.init(
            HttpHelper.Builder()
                .cookieJar(PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(applicationContext)))
                .cacheDir(applicationContext.cacheDir)
                .addHead("User-Agent", AppInfo.getUserAgent(applicationContext))
                .build())

    }

}
