/*
 * Identity form with a name field, an ID-card field and camera captures of the card's front and
 * back. Both capture buttons use one request code, so imageType records which side was asked for,
 * and onActivityResult uses it to store the path and preview. checkSubmitEnable runs after edits
 * and captures and enables submit only when all four inputs are present. Submitting shows a
 * progress dialog; after 3000 ms, if it is still showing, it is dismissed and a failure toast
 * appears.
 */
package com.zenmeria

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.content.Intent
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.utils.ValidationWatcher
import com.draradex.permission.Permission

class InfoAuthFragment : UniqueActivity.UniFragment(), View.OnClickListener {
    /**
     * Holds the path of the most recent capture, whichever side it was for.
     */
    private var imagePath = ""
    private var frontImagePath = ""
    private var backImagePath = ""

    /**
     * 1 means front and 2 means back. It is set just before the camera opens and read when the
     * result returns.
     */
    private var imageType = 1

    @Permission(permissions = [Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE])
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.frontImage -> {
                imageType = 1
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .forResult(188)
            }
            R.id.backImage -> {
                imageType = 2
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .forResult(188)
            }
            R.id.submit -> {
                context?.let {
                    val initDialog = ProgressDialog.show(
                        it, "", "认证中！"
                    )
                    // Posting on the submit view runs the check on the main thread after 3000 ms.
                    // The isShowing test skips the toast when the dialog has already closed.
                    requireView().findViewById<TextView>(R.id.submit).postDelayed({
                        if (initDialog != null && initDialog.isShowing) {
                            ToastUtil.showToast("身份验证失败，请重新认证!")
                            initDialog.dismiss()
                        }
                    }, 3000)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.wrapper_fragment_info_auth, container, false)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.frontImage).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.backImage).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.submit).setOnClickListener(this)

        if (activity is BaseActivity) {
            (activity as BaseActivity).initPermissionGlobalConfigCallback()
        }

        // One watcher shared by both fields rechecks submit after every edit; photo changes are
        // checked from onActivityResult instead.
        val validationWatcher = object : ValidationWatcher() {
            override fun afterTextChanged(s: Editable?) {
                checkSubmitEnable()
            }
        }
        requireView().findViewById<EditText>(R.id.name).addTextChangedListener(validationWatcher)
        requireView().findViewById<EditText>(R.id.idCard).addTextChangedListener(validationWatcher)
    }

    /**
     * Text is trimmed, so a name of three spaces keeps submit disabled even when both photos are
     * taken.
     */
    private fun checkSubmitEnable() {
        var enable = requireView().findViewById<EditText>(R.id.name).text.toString()
            .trim().isNotEmpty() &&
                requireView().findViewById<EditText>(R.id.idCard).text.toString()
                    .trim().isNotEmpty() && frontImagePath.isNotEmpty() &&
                backImagePath.isNotEmpty()
        requireView().findViewById<TextView>(R.id.submit).isEnabled = enable
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture leaves the stored paths and the previews unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                // Takes the path of the first result item, the single photo from the camera.
                imagePath = PictureSelector.obtainMultipleResult(data)[0].path
                when (imageType) {
                    1 -> {
                        frontImagePath = imagePath
                        requireView().findViewById<TextView>(R.id.uploadFrontHint).visibility =
                            View.GONE
                        // Glide is bound to this fragment, so the load follows the fragment's
                        // lifecycle.
                        Glide.with(this).load(imagePath)
                            .into(requireView().findViewById<ImageView>(R.id.frontImage))
                        checkSubmitEnable()
                    }
                    2 -> {
                        backImagePath = imagePath
                        requireView().findViewById<TextView>(R.id.uploadBackHint).visibility =
                            View.GONE
                        Glide.with(this).load(imagePath)
                            .into(requireView().findViewById<ImageView>(R.id.backImage))
                    }
                }
            }
            // Runs for every successful result, so a new back photo also updates submit, since its
            // branch has no call of its own.
            checkSubmitEnable()
        }
    }
}
