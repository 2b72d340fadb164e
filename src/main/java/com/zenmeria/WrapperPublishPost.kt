/*
 * A form for starting a new discussion: tapping the title bar's right view saves a DiscussData
 * row. The row holds the current user's phone, avatar and name, today's date in yyyy-MM-dd, and
 * the joined title and body. The screen then shows a toast and closes. Because the phone is
 * stored, WrapperMyPostFragment, which queries by that phone, lists the post when it resumes.
 */
package com.zenmeria

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.zenmeria.model.DiscussData
import com.draradex.apparms.utils.DateUtil
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.widget.TitleBar

class WrapperPublishPost : UniqueActivity.UniFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wrapper_fragment_publish_post, container, false)
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<TitleBar>(R.id.titleBar)
            .setOnRightViewClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val title = requireView().findViewById<EditText>(R.id.title).text.toString()
                    val content = requireView().findViewById<EditText>(R.id.content).text.toString()
                    // Both fields are required; if either is blank, the tap does nothing and gives
                    // no message.
                    if (title.isBlank()|| content.isBlank()) {
                        return
                    }
                    // If no user is stored for the saved phone, the handler returns before any
                    // insert.
                    val user = UserDatabase.getInstanceAllowMain(
                        context!!
                    ).userDao.getUserByPhone(WrapperPreference.get().phone) ?: return
                    DiscussDatabase.getInstanceAllowMain(context!!).discussDao.insert(
                        DiscussData(
                            null,
                            user.phone,
                            user.avatar,
                            user.name,
                            DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"),
                            // DiscussData has no title column, so the title heads the stored text.
                            title + "\n" + content
                        )
                    )
                    ToastUtil.showToast("发布成功")
                    // Closes after the insert, so the list screen's onResume query already
                    // includes the new row.
                    finish()
                }
            })
    }

    /**
     * This screen reads no extras, so the body is empty.
     */
    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
    }
}
