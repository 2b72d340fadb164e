/*
 * A form for adding a comment to one discussion, whose id arrives as the "id" extra. Tapping the
 * title bar's right view saves the text as a CommitData row. The row carries the current user's
 * avatar and name, today's date and discussId. The screen then shows a toast and closes. Blank
 * text, or no user record for the saved phone, returns early without saving and keeps the screen
 * open.
 */
package com.zenmeria

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.zenmeria.model.CommitData
import com.draradex.apparms.utils.DateUtil
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.widget.TitleBar

class WrapperPublishCommit : UniqueActivity.UniFragment() {
    /**
     * Stays 0 when there are no extras, and Bundle.getInt also gives 0 when "id" is absent.
     */
    var discussId = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wrapper_fragment_publish_commit, container, false)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
        if (extras != null) {
            discussId = extras.getInt("id")
        }
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<TitleBar>(R.id.titleBar)
            .setOnRightViewClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val content = requireView().findViewById<EditText>(R.id.content).text.toString()
                    if (content.isBlank()) {
                        return
                    }
                    // Looks up the user by the phone saved in preferences; if there is no match,
                    // the handler returns without saving.
                    val user = UserDatabase.getInstanceAllowMain(
                        context!!
                    ).userDao.getUserByPhone(WrapperPreference.get().phone) ?: return
                    CommitDatabase.getInstanceAllowMain(context!!).commitDao.insert(
                        CommitData(
                            null,
                            user.avatar,
                            user.name,
                            DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"),
                            content,
                            discussId
                        )
                    )
                    ToastUtil.showToast("发布成功")
                    // Closes only after the insert, so the comment is already stored when the
                    // previous screen resumes.
                    finish()
                }
            })
    }
}
