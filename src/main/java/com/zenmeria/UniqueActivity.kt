/*
 * Hosts any UniFragment in one generic activity. A launcher stores the fragment class's canonical
 * name under "frag"; onCreate reads it, instantiates the fragment with the whole intent extras
 * bundle as its arguments and commits it into the container. UniFragment turns the fragment
 * lifecycle into two hooks: onCreateWithExtras runs from onCreate and onPostActivityCreated from
 * onActivityCreated. It also lets the fragment finish its host or set a result on it.
 */
package com.zenmeria

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.draradex.apparms.Launcher

class UniqueActivity: BaseActivity() {

    companion object {
        fun launcher(context: Context, fragmentClazz: Class<out UniFragment>): Launcher {
            return Launcher.with(context, UniqueActivity::class.java)
                    .putExtra("frag", fragmentClazz.canonicalName)
        }
        fun launcher(fragment: Fragment, fragmentClazz: Class<out UniFragment>): Launcher {
            return Launcher.with(fragment, UniqueActivity::class.java)
                    .putExtra("frag", fragmentClazz.canonicalName)
        }
    }

    private var mFragmentName: String? = null
    private var mExtras: Bundle? = null

    val fragmentName: String?
        get() = mFragmentName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData(intent)

        setContentView(com.draradex.apparms.R.layout.activity_unique)

        // Throws if the intent carries no "frag" name, and the fragment also finds "frag" among
        // its arguments. A fragment that is not a UniFragment ends in a ClassCastException, and
        // commitNow attaches the fragment before onCreate returns.
        val fragment = Fragment.instantiate(this, mFragmentName!!, mExtras)
        if (fragment is UniFragment) {
            supportFragmentManager.beginTransaction()
                    .replace(com.draradex.apparms.R.id.container, fragment)
                    .commitNow()
        } else throw ClassCastException(fragment::class.java.simpleName + " should extends UniqueActivity.UniFragment")
    }

    private fun initData(intent: Intent) {
        mFragmentName = intent.getStringExtra("frag")
        mExtras = intent.extras
    }

    abstract class UniFragment: BaseFragment() {

        /**
         * 类似于[android.app.Activity.onCreate] 用于初始化数据
         * @param extras 来自上一个界面的[com.draradex.apparms.Launcher.putExtra]由[UniqueActivity.Companion.launcher]跳转
         */
        protected abstract fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?)

        /**
         * 类似于[Activity.onPostCreate] 但此时可以获取[FragmentActivity.getSupportFragmentManager]进行操作
         */
        protected abstract fun onPostActivityCreated(savedInstanceState: Bundle?)

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            onCreateWithExtras(savedInstanceState, arguments)
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            onPostActivityCreated(savedInstanceState)
        }

        /**
         * finish does nothing when the fragment is detached, while both setResult overloads throw
         * if the fragment has no activity.
         */
        protected fun finish() {
            activity?.finish()
        }

        protected fun setResult(resultCode: Int) {
            activity!!.setResult(resultCode)
        }

        protected fun setResult(resultCode: Int, data: Intent) {
            activity!!.setResult(resultCode, data)
        }
    }
}
