/*
 * Holds one process-wide instance over a private SharedPreferences file. init must run once with a
 * Context before any get(), or get() throws RuntimeException. Only phone is exposed: it is read
 * directly, and its setter writes in the background through apply. The private apply and commit
 * overloads each write one key through a fresh editor: apply writes in the background, while
 * commit writes synchronously.
 */
package com.zenmeria

import android.content.Context
import android.content.SharedPreferences

class WrapperPreference private constructor(context: Context) {
    companion object {
        private var sInstance: WrapperPreference? = null
        private const val SHARED_PREFERENCES_NAME: String = "credit_card_prefs"
        fun get(): WrapperPreference {
            return sInstance ?: throw RuntimeException()
        }

        /**
         * Double-checked creation: the first call wins, and later calls with another Context leave
         * the existing instance unchanged.
         */
        fun init(context: Context) {
            if (sInstance == null) {
                synchronized(WrapperPreference::class.java) {
                    if (sInstance == null) {
                        sInstance = WrapperPreference(context)
                    }
                }
            }
        }
    }

    /**
     * Names of the stored keys; of these, only PHONE is read or written here.
     */
    interface Key {
        companion object {
            const val PHONE = "phone"
            const val AUTHED = "authed"
            const val BORROWED = "borrowed"
            const val HAS_BANK = "hasebank"
        }
    }

    private val mPrefs: SharedPreferences = context.getSharedPreferences(
        SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE
    )
    /**
     * Each read calls edit() and returns a new Editor, so every helper below writes exactly one
     * key per call.
     */
    private val editor: SharedPreferences.Editor
        get() = mPrefs.edit()

    /**
     * Falls back to the empty-string default when the key is missing, which is why the !! cannot
     * fail here.
     */
    var phone: String
        get() = mPrefs.getString(Key.PHONE, "")!!
        set(value) {
            apply(Key.PHONE, value)
        }

    private fun apply(key: String, value: Boolean) {
        editor.putBoolean(key, value).apply()
    }

    private fun apply(key: String, value: String) {
        editor.putString(key, value).apply()
    }

    /**
     * Blocks until the write is stored; the success flag that commit returns is dropped.
     */
    private fun commit(key: String, value: String) {
        editor.putString(key, value).commit()
    }

    private fun commit(key: String, value: Boolean) {
        editor.putBoolean(key, value).commit()
    }

    private fun apply(key: String, value: Long) {
        editor.putLong(key, value).apply()
    }

    @Suppress("SameParameterValue")
    private fun apply(key: String, value: Int) {
        editor.putInt(key, value).apply()
    }

    private fun apply(key: String, value: Float) {
        editor.putFloat(key, value).apply()
    }

}
