/*
 * Drives the identity-check screen through its camera permission flow, photo capture and
 * submission. Robolectric records permission requests without answering them, so answer() feeds
 * the result back through onRequestPermissionsResult. shoot() then stands in for the camera: it
 * writes bytes to the EXTRA_OUTPUT uri and returns RESULT_OK for the capture intent. On the
 * granted path the permissions are granted on the application before the answer is sent, so the
 * stored grant and the callback agree. Dialogs are reached through the shadows' latest-dialog
 * lookups.
 */
package com.zenmeria

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InfoAuthTest {
    @After
    fun tearDown() = TestSupport.reset()

    private val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Answers the last permission request with [result] for every permission. */
    private fun answer(activity: Activity, result: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        // Every permission in the request gets the same result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        TestSupport.idle()
    }

    /**
     * Drains started intents until one has the action and drops those before it.
     * nextStartedActivity returns null once the queue is empty, which ends the sequence with null.
     */
    private fun started(activity: Activity, action: String): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == action }

    private fun positive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.idle()
    }

    /** Takes a photo as the camera would: writes into EXTRA_OUTPUT and returns RESULT_OK. */
    private fun shoot(activity: Activity) {
        val intent = started(activity, MediaStore.ACTION_IMAGE_CAPTURE)!!
        val uri = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writing a few bytes gives the uri some content, as a real capture would.
        RuntimeEnvironment.getApplication().contentResolver.openOutputStream(uri)!!.use { it.write(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        TestSupport.idle()
    }

    /** Job 5 (and job 22's granted path): the camera asks first; submit needs all four; it fails after 3 s. */
    @Test
    fun identityCheckCollectsFourItemsAndSubmits() {
        val activity = TestSupport.unique(InfoAuthFragment::class.java)
        val submit = activity.findViewById<TextView>(R.id.submit)
        val name = activity.findViewById<EditText>(R.id.name)
        name.setText("张三")
        activity.findViewById<EditText>(R.id.idCard).setText("110101199001011234")
        activity.findViewById<View>(R.id.frontImage).performClick()
        // Before any grant, tapping the photo does not start the camera.
        assertNull(started(activity, MediaStore.ACTION_IMAGE_CAPTURE))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        answer(activity, PackageManager.PERMISSION_GRANTED)
        shoot(activity)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.uploadFrontHint).visibility)
        // Submit stays disabled with only the front photo. It is enabled once both photos are
        // taken, and a blank name disables it again.
        assertFalse(submit.isEnabled)
        activity.findViewById<View>(R.id.backImage).performClick()
        shoot(activity)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.uploadBackHint).visibility)
        assertTrue(submit.isEnabled)
        name.setText("  ")
        assertFalse(submit.isEnabled)
        name.setText("张三")
        submit.performClick()
        val dialog = ShadowDialog.getLatestDialog() as ProgressDialog
        assertEquals("认证中！", shadowOf(dialog).message)
        // Advancing the main looper by three seconds is what dismisses the progress dialog and
        // shows the failure toast.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(3))
        assertFalse(dialog.isShowing)
        assertEquals("身份验证失败，请重新认证!", TestSupport.toast())
    }

    /** Opens the identity check, taps the front photo and refuses the camera, with or without a rationale. */
    private fun refuse(rationale: Boolean): UniqueActivity {
        val activity = TestSupport.unique(InfoAuthFragment::class.java)
        activity.findViewById<View>(R.id.frontImage).performClick()
        // The rationale flag is set after the tap but before the denial, so the denial handler
        // reads the value the test chose.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale)
        answer(activity, PackageManager.PERMISSION_DENIED)
        return activity
    }

    /** Job 22: a refusal shows the rationale dialog (asks again) or the reject dialog (opens settings). */
    @Test
    fun refusalShowsRationaleOrRejectDialog() {
        val activity = refuse(true)
        val first = shadowOf(activity).lastRequestedPermission
        positive()
        // The rationale dialog's positive button issues a new permission request and still does
        // not start the camera.
        assertNotSame(first, shadowOf(activity).lastRequestedPermission)
        assertNull(started(activity, MediaStore.ACTION_IMAGE_CAPTURE))
        val other = refuse(false)
        positive()
        // Without a rationale, the reject dialog's positive button opens this app's details page
        // in system settings.
        assertEquals("package:com.zenmeria", started(other, "android.settings.APPLICATION_DETAILS_SETTINGS")?.dataString)
    }
}
