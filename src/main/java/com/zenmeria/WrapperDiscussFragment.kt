/*
 * Shows a list of discussion posts: six fixed entries come first, then every post stored in the
 * discussion database. From the list the user can open a post, open their own posts, or publish a
 * new one. onActivityCreated sets up the RecyclerView, the adapter and all click handlers once,
 * and onResume rebuilds the list each time the fragment comes back to the foreground. A blank
 * phone number in WrapperPreference counts as logged out: it hides the title bar's right view and
 * sends the publish tap to login.
 */
package com.zenmeria

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmeria.login.LoginActivity
import com.zenmeria.model.DiscussData
import com.draradex.apparms.Launcher
import com.draradex.apparms.TranslucentActivity
import com.draradex.apparms.widget.TitleBar

class WrapperDiscussFragment : BaseFragment() {

    /**
     * Assigned in onActivityCreated; onResume uses it, so any access before that first setup
     * throws UninitializedPropertyAccessException.
     */
    lateinit var discussAdapter: DiscussAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.wrapper_fragment_discuss, container, false)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            // Only a TranslucentActivity host gets status-bar-height top padding added to the
            // title bar; other hosts leave it as laid out.
            if (activity != null && (activity is TranslucentActivity)) {
                (activity as TranslucentActivity).addStatusBarHeightPaddingTop(requireView().findViewById(R.id.titleBar))
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)

        discussAdapter = DiscussAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = discussAdapter
        discussAdapter.setOnItemClickListener(object : DiscussAdapter.OnItemClickListener {
            override fun onItemClick(discussData: DiscussData) {
                // The tapped post goes to PostDetailFragment under the "data" extra key.
                UniqueActivity.launcher(context!!, PostDetailFragment::class.java).putExtra("data", discussData).execute()
            }
        })
        discussAdapter.setData(getData())
        // Chooses once, from the first load, between showing the list with its publish button and
        // showing the empty view.
        if (discussAdapter.itemCount > 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.publish).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.publish).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
        }


        requireView().findViewById<TitleBar>(R.id.titleBar).setOnRightViewClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the user's own posts; whether this view is visible is decided in onResume
                // and setUserVisibleHint.
                UniqueActivity.launcher(this@WrapperDiscussFragment, WrapperMyPostFragment::class.java).execute()
            }
        })
        requireView().findViewById<ImageView>(R.id.publish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A non-blank stored phone opens the publish screen, and a blank one routes to
                // LoginActivity through Launcher instead.
                if (WrapperPreference.get().phone.isNotBlank()) UniqueActivity.launcher(this@WrapperDiscussFragment, WrapperPublishPost::class.java).execute()
                else Launcher.with(this@WrapperDiscussFragment, LoginActivity::class.java).execute()
            }

        })
        // Hide the publish button while scrolling down, show it again when scrolling up
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Zero counts as upward here, so a callback with no vertical movement, such as the
                // one RecyclerView sends after a layout change, also shows the button.
                if (dy <= 0) {
                    requireView().findViewById<ImageView>(R.id.publish).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.publish).visibility = View.GONE
                }
            }

        })
    }

    /**
     * Builds a new list on every call with the fixed entries, ids 0 to 5, ahead of all stored
     * posts. The database query returns its list directly on the calling thread, here the main
     * thread, and needs an attached context.
     */
    fun getData(): ArrayList<DiscussData> {
        val resList = ArrayList<DiscussData>()
        resList.add(DiscussData(0, "", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1547723475843&di=54af22b24a128f7b3d23d593b398e07c&imgtype=jpg&src=http%3A%2F%2Fimg0.imgtn.bdimg.com%2Fit%2Fu%3D3084062530%2C359282867%26fm%3D214%26gp%3D0.jpg", "小提莫", "2018-12-30", "坏账率有点高呀，有什么好办法吗？"))
        resList.add(DiscussData(1, "", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1547723567359&di=e5f09a9f3b2cabbdb16325bfd089965a&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201805%2F18%2F20180518101050_rw4Uv.thumb.700_0.jpeg", "莫扰心", "2019-1-5", "关于寻找客户的一些心得"))
        resList.add(DiscussData(2, "", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1547723597614&di=55e01347d50561c45183145ce7fe72f1&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201809%2F15%2F20180915230246_iSPXu.thumb.700_0.jpeg", "摩西", "2019-1-5", "请问大佬们，请问如何和借款人沟通比较好呢？"))
        resList.add(DiscussData(3, "", "http://b-ssl.duitang.com/uploads/item/201712/02/20171202190458_3dmfK.jpeg", "轻雪", "2019-1-12", "最近好像转化率有点低。"))
        resList.add(DiscussData(4, "", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1547723597613&di=0a840d3f0b8c1df89b444db424ccffc7&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201901%2F11%2F20190111222623_5ALJA.jpeg", "小潘潘", "2019-1-8", "有什么好渠道吗？"))
        resList.add(DiscussData(5, "", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1547723510178&di=69d706bc21eccc3f6f1fef239e342832&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201811%2F01%2F20181101170449_lcerc.thumb.700_0.jpg", "章鱼大丸子", "2019-1-12", "如何有效的提高还款率呢？"))
        resList.addAll(DiscussDatabase.getInstanceAllowMain(context!!).discussDao.getAllDiscuss())
        return resList
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume so that a login or logout done on another screen updates the
        // right view.
        requireView().findViewById<TitleBar>(R.id.titleBar).setRightVisible(WrapperPreference.get().phone.isNotBlank())
        // Reloads the list so that posts stored while the user was away appear, with the fixed
        // entries still first.
        discussAdapter.setData(getData())
        discussAdapter.notifyDataSetChanged()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isAdded check skips calls that arrive before the fragment is attached, when
        // requireView would throw.
        if (isVisibleToUser && isAdded) requireView().findViewById<TitleBar>(R.id.titleBar).setRightVisible(WrapperPreference.get().phone.isNotBlank())
    }
}
