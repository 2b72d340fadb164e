/*
 * Lets the signed-in user change the stored password. One watcher on the old, new and confirm
 * fields enables the next button only when old and new are non-blank and confirm equals new. On
 * click it takes the phone saved by LoginActivity and checks the old password against the stored
 * hash. It then updates the user with the new hash, or inserts a new user if none exists for that
 * phone, and finishes the screen.
 */
package com.zenmeria.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.zenmeria.R
import com.zenmeria.UniqueActivity
import com.zenmeria.UserDatabase
import com.zenmeria.WrapperPreference
import com.zenmeria.model.User

class WrapperResetPwdFragment : UniqueActivity.UniFragment(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wrapper_fragment_reset_pwd, container, false)
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Fields are trimmed before the checks, so input made only of spaces counts as
                // blank.
                val oldPwdBlank = requireView().findViewById<EditText>(R.id.resentPwd).text.toString().trim().isBlank()
                val newPwdStr = requireView().findViewById<EditText>(R.id.newPassword).text.toString().trim()
                val ok = if (oldPwdBlank || newPwdStr.isBlank()) {
                    false
                } else {//不为空 满足两次输入相同
                    val confirmStr = requireView().findViewById<EditText>(R.id.confirmPwd).text.toString().trim()
                    // For example, new "abc" and confirm "abc " match after trimming, while "abc"
                    // and "abd" keep next disabled.
                    confirmStr.isNotBlank() && newPwdStr == confirmStr
                }
                requireView().findViewById<TextView>(R.id.next).isEnabled = ok
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        requireView().findViewById<EditText>(R.id.resentPwd).addTextChangedListener(watcher)
        requireView().findViewById<EditText>(R.id.newPassword).addTextChangedListener(watcher)
        requireView().findViewById<EditText>(R.id.confirmPwd).addTextChangedListener(watcher)
        requireView().findViewById<TextView>(R.id.next).setOnClickListener(this)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.next -> {
                //存储数据
                val phone = WrapperPreference.get().phone
                // A blank phone means no successful login has been saved, and the screen stays
                // open.
                if (phone.isNotBlank()) {
                    val dao = UserDatabase.getInstanceAllowMain(context!!).userDao
                    val user = dao.getUserByPhone(phone)
                    user?.also {
                        val old = requireView().findViewById<EditText>(R.id.resentPwd).text.toString().trim()
                        // Same check as at login: rehash with the part before ':' and compare to
                        // the full stored value. On a mismatch it returns before finish, keeping
                        // the screen open.
                        if (User.hashPwd(old, it.pwd.substringBefore(':')) != it.pwd) {
                            Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // The new password gets a fresh hashPwd call with one argument, the same
                        // form LoginActivity uses when it creates an account.
                        it.pwd = User.hashPwd(requireView().findViewById<EditText>(R.id.newPassword).text.toString().trim())
                        dao.update(it)
                    } ?: run {
                        // When no row exists for the saved phone, a new user is created with the
                        // phone in both of its first two fields and the new password hashed.
                        dao.insert(User(phone, phone, User.hashPwd(requireView().findViewById<EditText>(R.id.newPassword).text.toString().trim())))
                    }

                } else {
                    Toast.makeText(context, "尚未登录", Toast.LENGTH_SHORT).show()
                    return
                }
                // Reached only after a successful update or insert, because both failure branches
                // return early.
                finish()
            }
        }
    }
}
