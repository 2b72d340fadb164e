/*
 * Base fragment that names its log TAG after the runtime subclass and recreates the host activity
 * when a login started with REQ_CODE_LOGIN returns RESULT_OK.
 */
package com.zenmeria

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
    protected var TAG = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TAG = this.javaClass.simpleName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the fragment has no activity, the recreate is skipped.
        if (requestCode == BaseActivity.REQ_CODE_LOGIN &&resultCode == RESULT_OK) {
            activity?.recreate()
        }
    }

}
