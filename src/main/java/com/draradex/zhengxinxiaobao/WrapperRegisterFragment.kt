/*
 * A registration screen. The account and password fields share one watcher that turns the next
 * button on or off. Pressing next inserts a new user, saves the account as the phone preference,
 * and returns a success result to the calling screen. Back only finishes the screen.
 */
package com.draradex.zhengxinxiaobao

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.zenmeria.R
import com.zenmeria.UniqueActivity
import com.zenmeria.UserDatabase
import com.zenmeria.WrapperPreference
import com.zenmeria.model.User
import com.draradex.apparms.TranslucentActivity

class WrapperRegisterFragment: UniqueActivity.UniFragment(), View.OnClickListener {
    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.wrapper_fragment_register, container, false)
    }

    /**
     * Listeners are attached here rather than in onCreateView because requireView throws until the
     * inflated view exists.
     */
    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        val activity = activity
        if (activity is TranslucentActivity) {
            activity.translucentStatusBar()
        }
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.next).setOnClickListener(this)

        // Enables "next" once the account has more than 10 characters and a password is entered
        val inputVerifier = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Both fields are read again on every edit of either one, so the button state never
            // depends on which field changed. For example, an 11-character account with a password
            // of two spaces stays disabled. Account length is measured before trimming, so spaces
            // count toward the limit.
            override fun afterTextChanged(s: Editable?) {
                val inputAccount = requireView().findViewById<EditText>(R.id.account).text.toString().length > 10;
                val inputPassword = requireView().findViewById<EditText>(R.id.password).text.toString().trim().isNotBlank();
                requireView().findViewById<TextView>(R.id.next).isEnabled = inputAccount && inputPassword
            }

        }
        requireView().findViewById<EditText>(R.id.account).addTextChangedListener(inputVerifier)
        requireView().findViewById<EditText>(R.id.password).addTextChangedListener(inputVerifier)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.back -> {
                finish();
            }
            R.id.next -> {
                val account = requireView().findViewById<EditText>(R.id.account).text.toString().trim()
                val userDao = UserDatabase.getInstanceAllowMain(requireContext()).userDao;
                val password = requireView().findViewById<EditText>(R.id.password).text.toString().trim()
                // The trimmed account fills both of the first two User arguments. Only the hashPwd
                // result is passed for the password, never the typed text.
                userDao.insert(User(account, account, User.hashPwd(password)))
                WrapperPreference.get().phone = account
                Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show()
                // The caller receives code 12313 with "success" set to true. The back path calls
                // no setResult here.
                setResult(12313, Intent().apply {
                    putExtra("success", true)
                })
                finish();
            }
        }
    }
}
