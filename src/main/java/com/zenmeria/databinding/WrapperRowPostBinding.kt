package com.zenmeria.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenmeria.R
import com.zenmeria.model.DiscussData

/**
 * Binding of wrapper_row_post.xml, written by hand in the form that data binding generates (its
 * generator runs only inside the Android Gradle plugin).
 */
class WrapperRowPostBinding private constructor(val root: View) {
    val time: TextView = root.findViewById(R.id.time)
    val content: TextView = root.findViewById(R.id.content)
    var data: DiscussData? = null

    fun executePendingBindings() {
        val data = data ?: return
        time.text = data.time
        content.text = data.content
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WrapperRowPostBinding {
            val view = inflater.inflate(R.layout.wrapper_row_post, parent, false)
            if (attachToParent) parent?.addView(view)
            return WrapperRowPostBinding(view)
        }
    }
}
