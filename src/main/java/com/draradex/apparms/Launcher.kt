package com.draradex.apparms

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.Fragment

/**
 * Builds an Intent for an activity and starts it from the context or fragment it was made with.
 */
class Launcher private constructor(
    private val context: Context,
    private val fragment: Fragment?,
    clazz: Class<out Activity>
) {
    private val intent = Intent(context, clazz)

    fun putExtra(key: String, value: String): Launcher = apply { intent.putExtra(key, value) }

    fun putExtra(key: String, value: Int): Launcher = apply { intent.putExtra(key, value) }

    fun putExtra(key: String, value: Parcelable): Launcher = apply { intent.putExtra(key, value) }

    fun execute() {
        context.startActivity(intent)
    }

    /**
     * The result goes to onActivityResult of the fragment or activity that built this launcher.
     */
    fun execute(requestCode: Int) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }

    companion object {
        @JvmStatic
        fun with(context: Context, clazz: Class<out Activity>) = Launcher(context, null, clazz)

        @JvmStatic
        fun with(fragment: Fragment, clazz: Class<out Activity>) =
            Launcher(fragment.requireContext(), fragment, clazz)
    }
}
