/*
 * Hosts the main screen: a three-page pager kept in step with a bottom navigation bar, and a
 * drawer header that shows and edits the signed-in user's profile. The stored phone number in
 * WrapperPreference decides whether a user is signed in, and it is the key used to look up the
 * user row in UserDatabase. setHeadView runs on every resume to redraw the header and bind its
 * clicks to onClick. That handler sends signed-out users to login and otherwise opens the nickname
 * dialog, the avatar picker, logout, sharing or other screens. A picked image returns through
 * onActivityResult, which saves its path and shows it.
 */
package com.zenmeria

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenmeria.dialog.WrapperMessageConfirmController
import com.zenmeria.login.LoginActivity
import com.zenmeria.login.WrapperResetPwdFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.draradex.apparms.Launcher
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.utils.Utils
import com.draradex.apparms.utils.ValidationWatcher
import com.draradex.apparms.widget.IconTextRow
import com.draradex.apparms.widget.NoScrollViewPager
import com.draradex.apparms.widget.dialog.SmartDialog
import com.draradex.permission.Permission

import java.io.File

/**
 * Acts as the click listener for every header view bound in setHeadView.
 */
class MainActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mainAdapter: MainAdapter
    /**
     * Replaced on each showItemSelector call, so it only holds the most recently built picker.
     */
    private lateinit var picker: OptionsPickerView<String>
    override fun onClick(v: View?) {
        val phone = WrapperPreference.get().phone
        // Every header action needs a signed-in user, so a blank phone sends the user to login and
        // no other branch runs.
        if (phone.isBlank()) {
            Launcher.with(this, LoginActivity::class.java)
                .execute()
            return
        }
        when (v?.id) {
            R.id.avatar -> {
                // The list order matters: the picker callback treats index 0 as the gallery and
                // index 1 as the camera.
                showItemSelector(arrayOf("从相册选择", "相机"))
            }
            R.id.nick -> {
                changeNick(phone)
            }
            R.id.logout -> {
                // Clearing the phone signs the user out, and setHeadView then redraws the header
                // in its signed-out state.
                WrapperPreference.get().phone = ""
                setHeadView()
            }
            R.id.info -> {
                UniqueActivity.launcher(this, InfoAuthFragment::class.java)
                    .execute()
            }
            R.id.share -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, "一起来使用贷派客吧！")
                startActivity(Intent.createChooser(intent, "应用分享"))
            }
            R.id.resetPsd -> {
                UniqueActivity.launcher(this, WrapperResetPwdFragment::class.java)
                    .execute()
            }
        }
    }

    /**
     * The dialog is shown first and its content view is attached afterwards. Confirm starts
     * disabled, and the text watcher enables it only while the entered nickname is not blank.
     */
    private fun changeNick(phone: String) {
        val controller = WrapperMessageConfirmController(this)
            .confirmEnable(false)
            .titleText("设置昵称")
        SmartDialog.solo(this)
            .setCustomViewController(controller)
            .show()
        val view = layoutInflater.inflate(R.layout.view_set_nick, null)
        val nickEt = view.findViewById<EditText>(R.id.nick)
        nickEt.addTextChangedListener(object : ValidationWatcher() {
            override fun afterTextChanged(s: Editable?) {
                controller.confirmEnable(!s.toString().isBlank())
            }
        })
        controller.setContentView(view)
        controller.setPositive("设置", object : WrapperMessageConfirmController.OnConfirmClickListener {
                override fun onConfirm(dialog: SmartDialog) {
                    // Looks up the row by the phone captured when the dialog opened. If no row
                    // exists, nothing is saved and no toast appears, but the dialog still closes.
                    val dao = UserDatabase.getInstanceAllowMain(Utils.getContext())
                        .userDao
                    val entity = dao.getUserByPhone(phone)
                    entity?.let {
                        it.name = nickEt.text.toString().trim()
                        dao.update(it)
                        // Updates the header row directly, so the new name shows without a full
                        // setHeadView refresh.
                        findViewById<NavigationView>(R.id.navigationView).getHeaderView(0)
                            .findViewById<IconTextRow>(R.id.nick).setSubText(it.name)
                        ToastUtil.showToast("修改成功")
                    }
                    dialog.dismiss()
                }
            })
    }

    /**
     * Refreshing on every resume keeps the header current after returning from login,
     * reset-password or other screens.
     */
    override fun onResume() {
        super.onResume()
        setHeadView()
    }

    /**
     * When signed in, the logout row is shown and the nickname and avatar path come from the user
     * row. If no file exists at that path, the male placeholder is used. When signed out, the
     * logout row is hidden, the default avatar is shown and the nickname is cleared.
     */
    private fun setUserInfo(headerView: View) {
        val avatarIv = headerView.findViewById<ImageView>(R.id.avatar)
        val nickRow = headerView.findViewById<IconTextRow>(R.id.nick)
        val logout = headerView.findViewById<TextView>(R.id.logout)
        val phone = WrapperPreference.get().phone
        if (!phone.isBlank()) {
            logout.visibility = View.VISIBLE
            var path = ""
            // Utils.getContext() may be null, and then the lookup is skipped and the placeholder
            // avatar is used.
            Utils.getContext()?.let {
                val userDao = UserDatabase.getInstanceAllowMain(it).userDao
                val entity = userDao.getUserByPhone(phone)
                if (entity != null) {
                    path = entity.avatar
                    nickRow.setSubText(entity.name)
                }
            }
            if (File(path).exists()) {
                Glide.with(this)
                    .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                    .load(path)
                    .into(avatarIv)
            } else {
                avatarIv.setImageResource(R.drawable.zxxb_ic_avatar_male)
            }
        } else {
            logout.visibility = View.GONE
            avatarIv.setImageResource(R.drawable.zxxb_ic_default_avatar)
            nickRow.setSubText("")
        }
    }

    /**
     * Builds a single-column picker; options1 is the index of the chosen entry in item, and the
     * other two columns are unused.
     */
    private fun showItemSelector(item: Array<String>) {
        val list = item.asList()
        picker = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, options2, options3, v ->
                when (options1) {
                    0 -> {
                        openPicSelector()
                    }
                    1 -> {
                        openCameraSelector()
                    }
                }
            })
            .setCyclic(false, false, false)
            .setTextColorCenter(ContextCompat.getColor(this, R.color.wrapperTextColorTitle))
            .setTextColorOut(ContextCompat.getColor(this, R.color.wrapperTextColorAssist))
            .setDividerColor(ContextCompat.getColor(this, R.color.wrapperColorDivider))
            .setLineSpacingMultiplier(2.2f)
            .build<String>()
        // Passing null for the second and third levels leaves only the first column visible.
        picker.setPicker(list, null, null)
        picker.show()
    }

    /**
     * Lists the camera and storage permissions on the annotation for this entry point.
     */
    @Permission(
        permissions = [Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE]
    )
    private fun openPicSelector() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .compress(true)
            .isGif(false)
            .forResult(188)
    }

    @Permission(
        permissions = [Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE]
    )
    private fun openCameraSelector() {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .compress(true)
            .isGif(false)
            .forResult(188)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a successful result carrying the request code both picker methods use; any
        // other result falls through untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            Utils.getContext()?.let {
                val userDao = UserDatabase.getInstanceAllowMain(it).userDao
                val userByPhone = userDao.getUserByPhone(WrapperPreference.get().phone)
                // Only the first selected item is used, which matches maxSelectNum(1) in both
                // picker methods.
                userByPhone?.avatar = selectList[0].path
                userByPhone?.let { user -> userDao.update(user) }
            }
            // Loads the new image into the header even when no user row was found to persist it.
            Glide.with(this)
                .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                .load(selectList[0].path)
                .into(findViewById<NavigationView>(R.id.navigationView).getHeaderView(0)
                    .findViewById<ImageView>(R.id.avatar))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        translucentStatusBar()
        setContentView(R.layout.dpk_activity_main)
        // Must run before onResume, because setHeadView reads the stored phone from
        // WrapperPreference.
        WrapperPreference.init(applicationContext)
        initView()
        initHttp()
    }

    /**
     * Links the pager and the bottom bar in both directions: a page change selects the matching
     * menu item, and a menu tap moves to the matching page. Position 0 is discuss, 1 is home and 2
     * is customer.
     */
    private fun initView() {
        mainAdapter = MainAdapter(supportFragmentManager)
        findViewById<NoScrollViewPager>(R.id.viewpager).adapter = mainAdapter
        findViewById<NoScrollViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.dpk_navigation_discuss
                    }
                    1 -> {
                        findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.dpk_navigation_home
                    }
                    2 -> {
                        findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.dpk_navigation_customer
                    }
                }
            }
        })

        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.dpk_navigation_discuss -> {
                    // Passing false jumps to the page without a smooth scroll animation.
                    findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(0, false)
                    true
                }
                R.id.dpk_navigation_home -> {
                    findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(1, false)
                    true
                }
                R.id.dpk_navigation_customer -> {
                    findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(2, false)
                    true
                }
                else -> false
            }
        }

    }

    private fun setHeadView() {
        val headerView = findViewById<NavigationView>(R.id.navigationView)
            .getHeaderView(0)
        // Runs after layout, so the content view has a measured height; the header is then made at
        // least as tall as the screen content.
        headerView.post {
            headerView.minimumHeight = findViewById<View>(android.R.id.content).height
        }
        setUserInfo(headerView)
        // Listeners are re-bound on each call; that is harmless because each view keeps only one
        // click listener.
        headerView.findViewById<ImageView>(R.id.avatar).setOnClickListener(this)
        headerView.findViewById<IconTextRow>(R.id.info).setOnClickListener(this)
        headerView.findViewById<IconTextRow>(R.id.nick).setOnClickListener(this)
        headerView.findViewById<TextView>(R.id.logout).setOnClickListener(this)
        headerView.findViewById<IconTextRow>(R.id.share).setOnClickListener(this)
        headerView.findViewById<IconTextRow>(R.id.resetPsd).setOnClickListener(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // The default of -1 and the range check ignore missing or out-of-range values. For
            // example, an index of 3 is ignored because the count is 3.
            val index = it.getIntExtra("MAIN_INDEX", -1)
            val size = mainAdapter.count
            if (index in 0 until size) {
                findViewById<NoScrollViewPager>(R.id.viewpager).currentItem = index
            }
        }
    }

    private fun setStatusBarColor(@ColorRes color: Int) {
        // The status bar colour API only exists from Lollipop onward, and the flag is needed for
        // the window to draw that colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, color)
        }
    }

    /**
     * Creates a new fragment for each of the three positions. Any other position returns an empty
     * Fragment, but getCount limits positions to 0–2.
     */
    private class MainAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    WrapperDiscussFragment()
                }
                1 -> {
                    WrapperHomeFragment()
                }
                2 -> {
                    WrapperCustomerFragment()
                }
                else -> {
                    Fragment()
                }
            }
        }

        override fun getCount(): Int {
            return 3
        }
    }

}
