/*
 * Inflates the commit row layout and holds its views. After setting data, call
 * executePendingBindings to copy the nick, time and content into the text views.
 */
package com.zenmeria.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenmeria.R
import com.zenmeria.model.CommitData

/**
 * Binding of wrapper_row_commit.xml, written by hand in the form that data binding generates (its
 * generator runs only inside the Android Gradle plugin).
 */
class WrapperRowCommitBinding private constructor(val root: View) {
    val avatar: ImageView = root.findViewById(R.id.avatar)
    val nick: TextView = root.findViewById(R.id.nick)
    val time: TextView = root.findViewById(R.id.time)
    val content: TextView = root.findViewById(R.id.content)
    var data: CommitData? = null

    fun executePendingBindings() {
        // With no data set, the views keep their current text; the avatar is never filled here.
        val data = data ?: return
        nick.text = data.nick
        time.text = data.time
        content.text = data.content
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WrapperRowCommitBinding {
            // Inflating with attachToRoot false and then adding the view by hand makes root the
            // row itself rather than the parent.
            val view = inflater.inflate(R.layout.wrapper_row_commit, parent, false)
            if (attachToParent) parent?.addView(view)
            return WrapperRowCommitBinding(view)
        }
    }
}
