/*
 * Handles phone-and-password sign-in against the local user database. onCreate adds a built-in
 * account if it is missing. It also wires a watcher that enables the next button only for an
 * account of at least 11 characters and a non-blank password, and routes clicks through onClick. A
 * matching password stores the phone in WrapperPreference and closes the screen. The register and
 * reset screens are opened with a request code, and onActivityResult closes this screen when they
 * report success.
 */
package com.zenmeria.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zenmeria.BaseActivity
import com.zenmeria.R
import com.zenmeria.UniqueActivity
import com.zenmeria.UserDatabase
import com.zenmeria.WrapperPreference
import com.zenmeria.model.User
import com.draradex.zhengxinxiaobao.WrapperRegisterFragment

class LoginActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> finish()
            // Opened with the same request code that onActivityResult checks.
            R.id.register -> UniqueActivity.launcher(this, WrapperRegisterFragment::class.java).execute(12312)
            R.id.forgetPsd -> {//忘记密码
                UniqueActivity.launcher(this, WrapperResetPwdFragment::class.java).execute(12312)
            }
            R.id.next -> {
                val account = findViewById<EditText>(R.id.account).text.toString().trim()
                // Queried on the main thread through getInstanceAllowMain; a null result means no
                // account exists for that phone.
                val user: User? = UserDatabase.getInstanceAllowMain(this).userDao.getUserByPhone(account)
                user?.also { user ->
                    val pwd = user.pwd
                    val input = findViewById<EditText>(R.id.password).text.toString().trim()
                    // Rehashes the input with the part of the stored value before the first ':'
                    // and compares the result to the whole stored string; equal strings mean the
                    // password matches.
                    if (User.hashPwd(input, pwd.substringBefore(':')) == pwd) {
                        // The saved phone marks the signed-in user; WrapperResetPwdFragment reads
                        // it to find whose password to change.
                        WrapperPreference.get().phone = account
                        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show()
                    }
                } ?: run {
                    Toast.makeText(this, "尚未注册", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes only when the launched screen returned an Intent with "success" set to true; a
        // missing intent or extra keeps login open.
        if (requestCode == 12312 && data?.getBooleanExtra("success", false) == true) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //插入内建用户
        val userDao = UserDatabase.getInstanceAllowMain(this).userDao
        // Runs before the layout is set, so the account exists before any click can query it.
        var builtInUser = userDao.getUserByPhone("13000000000")
        if (builtInUser == null) {
            builtInUser = User("13000000000", "13000000000", User.hashPwd("123456"))
            userDao.insert(builtInUser)
        }

        setContentView(R.layout.wrapper_activity_login)
        translucentStatusBar()
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phoneStr = findViewById<EditText>(R.id.account).text.toString()
                // The account needs more than 10 characters. A 10-character account keeps next
                // disabled whatever the password, while 11 characters plus a non-blank trimmed
                // password enables it.
                val enable: Boolean = if (phoneStr.length <= 10) false else {
                    val pwdStr = findViewById<EditText>(R.id.password).text.toString().trim()
                    pwdStr.isNotBlank()
                }
                findViewById<TextView>(R.id.next).isEnabled = enable
            }
        }
        // The same watcher is on both fields, so editing either one checks the button again.
        findViewById<EditText>(R.id.account).addTextChangedListener(watcher)
        findViewById<EditText>(R.id.password).addTextChangedListener(watcher)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.register).setOnClickListener(this)
        findViewById<TextView>(R.id.forgetPsd).setOnClickListener(this)
        findViewById<TextView>(R.id.next).setOnClickListener(this)
    }
}
