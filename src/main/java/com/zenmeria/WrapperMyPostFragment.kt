/*
 * Lists the discussion posts stored for the phone number saved in WrapperPreference, and shows an
 * empty view instead when there are none. onPostActivityCreated creates the adapter and makes a
 * tapped row open PostDetailFragment with that DiscussData under "data". It also loads the list
 * and makes the post button open WrapperPublishPost. onResume runs the same query again, so a post
 * saved on that screen appears on return.
 */
package com.zenmeria

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmeria.model.DiscussData

class WrapperMyPostFragment : UniqueActivity.UniFragment() {
    /**
     * Assigned only in onPostActivityCreated, and onResume reads it, so that method must run
     * before the first onResume.
     */
    lateinit var postAdapter: PostAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wrapper_fragment_my_post, container, false)
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(context)
        postAdapter = PostAdapter()
        postAdapter.setOnItemClickListener(object : PostAdapter.OnItemClickListener {
            override fun onItemClick(discussData: DiscussData) {
                // context!! throws if the fragment is no longer attached when a row is tapped.
                UniqueActivity.launcher(context!!, PostDetailFragment::class.java)
                    .putExtra("data", discussData)
                    .execute()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = postAdapter
        // Filters by the phone in preferences, so only the current user's posts are listed;
        // WrapperPublishPost stores that same phone with each post.
        val data = DiscussDatabase.getInstanceAllowMain(context!!).discussDao.getDiscussByPhone(
            WrapperPreference.get().phone
        )
        postAdapter.setData(data as ArrayList<DiscussData>)
        // Picks which view to show from the row count: with 0 rows the list is hidden and the
        // empty view is shown, and with 3 rows the reverse.
        if (postAdapter.itemCount > 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.post).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The fragment itself is the origin of the launch, so it is resumed and reloads
                // when the publish screen closes.
                UniqueActivity.launcher(this@WrapperMyPostFragment, WrapperPublishPost::class.java).execute()
            }
        })
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
    }

    override fun onResume() {
        super.onResume()
        val data = requireContext().let {
            DiscussDatabase.getInstanceAllowMain(it).discussDao
                .getDiscussByPhone(WrapperPreference.get().phone)
        }
        postAdapter.setData(data as ArrayList<DiscussData>)
        // Rebinds every row from the reloaded list before the visibility check below runs.
        postAdapter.notifyDataSetChanged()
        if (postAdapter.itemCount > 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
        }
    }
}
