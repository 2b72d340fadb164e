/*
 * Binds a post to a data-bound row: a click on the row hands that post to the listener, if one is
 * given. executePendingBindings applies the new data at once, so a recycled row shows the new post
 * immediately.
 */
package com.zenmeria

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zenmeria.databinding.WrapperRowPostBinding
import com.zenmeria.model.DiscussData

class PostViewHolder(val binding: WrapperRowPostBinding): RecyclerView.ViewHolder(binding.root) {

    fun bindData(discussData: DiscussData, onItemClickListener: PostAdapter.OnItemClickListener?) {
        binding.data = discussData
        binding.root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClickListener?.onItemClick(discussData)
            }
        })
        binding.executePendingBindings()
    }
}
