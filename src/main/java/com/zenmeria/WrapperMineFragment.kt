/*
 * Shows the user's profile screen: avatar, nickname, and rows for identity info, sharing, password
 * reset and logout. Login state comes only from the phone stored in WrapperPreference; a blank
 * phone means signed out. setUserInfo redraws the avatar and nickname from the UserDatabase row
 * for that phone, and it runs on resume, when the fragment becomes visible, and after logout. A
 * nickname edit goes through a confirm dialog and an avatar change goes through a gallery or
 * camera picker; both write back to the same user row, and the picked image returns through
 * onActivityResult under request code 188.
 */
package com.zenmeria

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenmeria.dialog.WrapperMessageConfirmController
import com.zenmeria.login.LoginActivity
import com.zenmeria.login.WrapperResetPwdFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.draradex.apparms.Launcher
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.utils.ValidationWatcher
import com.draradex.apparms.widget.IconTextRow
import com.draradex.apparms.widget.dialog.SmartDialog
import com.draradex.permission.Permission
import java.io.File

internal class WrapperMineFragment : UniqueActivity.UniFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wrapper_fragment_mine, container, false)
    }

    /**
     * This fragment is the only click listener for all six views, so onClick tells them apart by
     * view id.
     */
    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.avatar).setOnClickListener(this)
        requireView().findViewById<IconTextRow>(R.id.info).setOnClickListener(this)
        requireView().findViewById<IconTextRow>(R.id.nick).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.logout).setOnClickListener(this)
        requireView().findViewById<IconTextRow>(R.id.share).setOnClickListener(this)
        requireView().findViewById<IconTextRow>(R.id.resetPsd).setOnClickListener(this)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {

    }

    /**
     * Every row first checks login: with a blank phone, any click opens LoginActivity and none of
     * the actions below run.
     */
    override fun onClick(v: View?) {
        val phone = WrapperPreference.get().phone
        if (phone.isBlank()) {
            Launcher.with(this, LoginActivity::class.java).execute()
            return
        }
        when (v?.id) {
            R.id.avatar -> {
                // The order of these labels matters: index 0 opens the gallery and index 1 the
                // camera, as mapped in showItemSelector's callback.
                showItemSelector(arrayOf("从相册选择", "相机"))
            }
            R.id.nick -> {
                changeNick(phone)
            }
            R.id.logout -> {
                // Logout only clears the stored phone and leaves the database row in place;
                // setUserInfo then sees a blank phone and resets the views.
                WrapperPreference.get().phone = ""
                setUserInfo()
            }
            R.id.info -> {
                UniqueActivity.launcher(this,InfoAuthFragment::class.java).execute()
            }
            R.id.share -> {
                val sendIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, "一起来使用贷派客吧！")
                    type = "text/plain"
                }
                val shareIntent = Intent.createChooser(sendIntent, "应用分享")
                startActivity(shareIntent)
            }
            R.id.resetPsd -> {
                UniqueActivity.launcher(this, WrapperResetPwdFragment::class.java).execute()
            }
        }
    }

    /**
     * The dialog is shown before its content view is set, and its confirm button starts disabled
     * until the nickname field holds some non-blank text.
     */
    private fun changeNick(phone: String) {
        val context = activity ?: return
        val controller = WrapperMessageConfirmController(context)
            .confirmEnable(false)
            .titleText("设置昵称")
        SmartDialog.solo(context).setCustomViewController(controller).show()
        val contentView = layoutInflater.inflate(R.layout.view_set_nick, null)
        contentView.findViewById<EditText>(R.id.nick).apply {
            addTextChangedListener(object : ValidationWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // For example, "  " is blank, so confirm stays disabled, while " Ann " enables
                    // it.
                    controller.confirmEnable(s.toString().isNotBlank())
                }
            })
        }
        controller.setContentView(contentView)
        controller.setPositive("设置") {
            // The row is looked up by the phone captured when the row was clicked. If no row
            // exists, nothing is saved or shown, but the dialog is still dismissed.
            val userDao = UserDatabase.getInstanceAllowMain(context).userDao
            val user = userDao.getUserByPhone(phone)
            if (user != null) {
                // The name is trimmed before saving, so " Ann " is stored and shown as "Ann".
                val newName = contentView.findViewById<EditText>(R.id.nick).text.toString().trim()
                user.name = newName
                userDao.update(user)
                requireView().findViewById<IconTextRow>(R.id.nick).setSubText(newName)
                ToastUtil.showToast("修改成功")
            }
            it.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        setUserInfo()
    }

    /**
     * Called again on each resume and visibility change, so edits made in other screens show up on
     * return.
     */
    private fun setUserInfo() {
        val phone = WrapperPreference.get().phone
        // Signed out: hide logout, show the default avatar and clear the nickname subtext.
        if (phone.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.logout).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.avatar)
                .setImageResource(R.drawable.zxxb_ic_default_avatar)
            requireView().findViewById<IconTextRow>(R.id.nick).setSubText("")
        } else {
            requireView().findViewById<TextView>(R.id.logout).visibility = View.VISIBLE
            // avatar stays empty when there is no context or no user row, so the file check below
            // fails and the male default icon is drawn.
            var avatar = ""
            context?.let {
                val user = UserDatabase.getInstanceAllowMain(it).userDao.getUserByPhone(phone)
                if (user != null) {
                    avatar = user.avatar
                    requireView().findViewById<IconTextRow>(R.id.nick).setSubText(user.name)
                }
            }
            // Only a file that exists at the stored path is loaded, cropped to a circle; a missing
            // file falls back to the default icon.
            if (File(avatar).exists()) {
                Glide.with(this).applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                    .load(avatar)
                    .into(requireView().findViewById(R.id.avatar))
            } else {
                requireView().findViewById<ImageView>(R.id.avatar)
                    .setImageResource(R.drawable.zxxb_ic_avatar_male)
            }
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isAdded check keeps this refresh from running before the fragment is attached, since
        // setUserInfo calls requireView.
        if (isVisibleToUser && isAdded) {
            setUserInfo()
        }
    }

    /**
     * A new picker is built on every avatar click, replacing the previous one.
     */
    private lateinit var picker: OptionsPickerView<String>

    private fun showItemSelector(item: Array<String>) {
        val data = item.toList()
        // options1 is the index of the chosen row in the single column.
        picker = OptionsPickerBuilder(context) { options1, _, _, _ ->
            when (options1) {
                0 -> openPicSelector()
                1 -> openCameraSelector()
            }
        }
            .setCyclic(false, false, false)
            .setTextColorCenter(
                ContextCompat.getColor(
                    context!!,
                    R.color.wrapperTextColorTitle
                )
            )
            .setTextColorOut(
                ContextCompat.getColor(
                    context!!,
                    R.color.wrapperTextColorAssist
                )
            )
            .setDividerColor(ContextCompat.getColor(context!!, R.color.wrapperColorDivider))
            .setLineSpacingMultiplier(2.2f)
            .build()
        // Only one column is filled; the second and third levels are null.
        picker.setPicker(data, null, null)
        picker.show()
    }

    /**
     * Both selectors allow one compressed, non-GIF image and use request code 188, which
     * onActivityResult checks for.
     */
    @Permission(permissions = [Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE])
    private fun openPicSelector() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .compress(true)
            .isGif(false)
            .forResult(188)
    }

    @Permission(permissions = [Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE])
    private fun openCameraSelector() {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .compress(true)
            .isGif(false)
            .forResult(188)
    }

    /**
     * Handles only a successful result with code 188 and reads the first selected item's path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                context?.let { context ->
                    val dao = UserDatabase.getInstanceAllowMain(context).userDao
                    // The path is saved only if a user row exists for the current phone; the
                    // avatar view is updated either way.
                    dao.getUserByPhone(WrapperPreference.get().phone)?.also {
                        it.avatar = selectList[0].path
                    }?.let { dao.update(it) }
                }
                // The circle-crop load matches the one in setUserInfo, so the picture looks the
                // same before and after a refresh.
                Glide.with(this).applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                    .load(selectList[0].path)
                    .into(requireView().findViewById<ImageView>(R.id.avatar))
            }
        }
    }
}
