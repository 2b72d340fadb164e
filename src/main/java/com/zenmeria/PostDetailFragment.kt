/*
 * Shows one discussion post received as the "data" extra: its author avatar, nick, time and
 * content, followed by the comments stored for that post. UniqueActivity builds the fragment, and
 * UniFragment.onCreate hands over the extras before onPostActivityCreated fills the views and
 * attaches the comments adapter. onResume reloads the comment list each time the screen returns.
 * Two controls lead to the commit editor for this post, or to login when no phone is stored.
 */
package com.zenmeria

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenmeria.login.LoginActivity
import com.zenmeria.model.CommitData
import com.zenmeria.model.DiscussData
import com.draradex.apparms.Launcher
import com.draradex.apparms.widget.TitleBar

import java.io.File

class PostDetailFragment: UniqueActivity.UniFragment() {

    /**
     * Set from the "data" parcelable in onCreateWithExtras, which UniFragment.onCreate calls
     * before onPostActivityCreated reads it. If the fragment gets no extras it stays
     * uninitialized, and the first read throws.
     */
    lateinit var discussData: DiscussData

    /**
     * Created in onPostActivityCreated; onResume depends on that having run first, which the
     * fragment lifecycle guarantees because onActivityCreated comes before onResume.
     */
    lateinit var commentsAdapter: CommentsAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.wrapper_fragment_post_detail, container, false)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
        extras?.let {
            discussData = it.getParcelable("data")!!
        }
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        val avatar = discussData.avatar
        // A value containing "http" is loaded as a remote URL, and otherwise as a local file path
        // if that file exists. When neither applies, the bundled male avatar is shown. Both Glide
        // branches crop the image to a circle.
        if (avatar.contains("http")) {
            Glide.with(this)
                .setDefaultRequestOptions(RequestOptions.circleCropTransform())
                .load(avatar)
                .into(requireView().findViewById<ImageView>(R.id.avatar))
        } else if (File(avatar).exists()) {
            Glide.with(this)
                .setDefaultRequestOptions(RequestOptions.circleCropTransform())
                .load(avatar)
                .into(requireView().findViewById<ImageView>(R.id.avatar))
        } else {
            requireView().findViewById<ImageView>(R.id.avatar).setImageResource(R.drawable.zxxb_ic_avatar_male)
        }

        requireView().findViewById<TextView>(R.id.nick).text = discussData.nick
        requireView().findViewById<TextView>(R.id.time).text = discussData.time
        requireView().findViewById<TextView>(R.id.content).text = discussData.content

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        commentsAdapter = CommentsAdapter(context!!)
        val commits = CommitDatabase.getInstanceAllowMain(context!!)
            .commitDao.getCommitByDiscussId(discussData.id!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = commentsAdapter
        commentsAdapter.setList(commits as ArrayList<CommitData>)

        // A non-blank stored phone counts as logged in, and then the commit editor opens with this
        // post's id; otherwise the login screen opens. The title bar's right action below does
        // exactly the same.
        requireView().findViewById<TextView>(R.id.post).setOnClickListener {
            if (WrapperPreference.get().phone.isNotBlank()) {
                UniqueActivity.launcher(this, WrapperPublishCommit::class.java)
                    .putExtra("id", discussData.id!!)
                    .execute()
            } else Launcher.with(this, LoginActivity::class.java)
                .execute()
        }

        requireView().findViewById<TitleBar>(R.id.titleBar).setOnRightViewClickListener {
            if (WrapperPreference.get().phone.isNotBlank()) {
                UniqueActivity.launcher(this, WrapperPublishCommit::class.java)
                    .putExtra("id", discussData.id!!)
                    .execute()
            } else Launcher.with(this, LoginActivity::class.java)
                .execute()
        }
        // Posted so it runs after layout, when the card's measured height is known. The bg view is
        // set to half the card's height plus 20dp, converted to pixels; for example, a 400px card
        // at density 2 gives 200 + 40 = 240px.
        requireView().findViewById<CardView>(R.id.card).post {
            val lp = requireView().findViewById<View>(R.id.bg).layoutParams
            lp.height = (requireView().findViewById<CardView>(R.id.card).measuredHeight / 2 +
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20f,
                        resources.displayMetrics
                    )
                    ).toInt()
            requireView().findViewById<View>(R.id.bg).layoutParams = lp
        }
    }



    /**
     * Reloads the comments on every resume, so a comment written in the commit editor appears on
     * return. It then shows either the list or the empty view, depending on whether any items were
     * found.
     */
    override fun onResume() {
        super.onResume()
        val commits = CommitDatabase.getInstanceAllowMain(context!!)
            .commitDao.getCommitByDiscussId(discussData.id!!)
        commentsAdapter.setList(commits as ArrayList<CommitData>)
        commentsAdapter.notifyDataSetChanged()
        if (commentsAdapter.itemCount > 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
        }
    }
}
