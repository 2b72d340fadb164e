// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry here serves. It starts
// the system's image picker or camera for a result on the activity or fragment that created it, and
// turns that result into files of the app: a picked image is copied into filesDir/pictures, and the
// camera writes into a new file there, shared with it through the app's FileProvider. The picker
// returns one image (callers ask for one); maxSelectNum, compress and isGif are taken, not applied.
package com.luck.picture.lib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

class PictureSelector private constructor(private val activity: Activity, private val fragment: Fragment?) {
    private var camera = false

    fun openGallery(mimeType: Int): PictureSelector = apply { camera = false }

    fun openCamera(mimeType: Int): PictureSelector = apply { camera = true }

    fun maxSelectNum(num: Int): PictureSelector = this

    fun compress(compress: Boolean): PictureSelector = this

    fun isGif(gif: Boolean): PictureSelector = this

    fun forResult(requestCode: Int) {
        appContext = activity.applicationContext
        val intent = if (camera) {
            val file = File(picturesDir(), "IMG_${System.currentTimeMillis()}.jpg")
            cameraFile = file
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        } else {
            Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        if (fragment != null) fragment.startActivityForResult(intent, requestCode)
        else activity.startActivityForResult(intent, requestCode)
    }

    companion object {
        private lateinit var appContext: Context
        private var cameraFile: File? = null

        @JvmStatic
        fun create(activity: Activity) = PictureSelector(activity, null)

        @JvmStatic
        fun create(fragment: Fragment) = PictureSelector(fragment.requireActivity(), fragment)

        /**
         * The picked image (data's uri) copied into a new file, or else the file the camera wrote.
         */
        @JvmStatic
        fun obtainMultipleResult(data: Intent?): List<LocalMedia> {
            val uri = data?.data
            if (uri == null) {
                val file = cameraFile?.takeIf { it.exists() } ?: return emptyList()
                cameraFile = null
                return listOf(LocalMedia(file.path))
            }
            val file = File(picturesDir(), "IMG_${System.currentTimeMillis()}.jpg")
            appContext.contentResolver.openInputStream(uri)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            return listOf(LocalMedia(file.path))
        }

        private fun picturesDir() = File(appContext.filesDir, "pictures").apply { mkdirs() }
    }
}
