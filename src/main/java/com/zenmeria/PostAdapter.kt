/*
 * Displays a list of discussion posts in a RecyclerView, inflating each row through view binding.
 * It also hands each row's data and the optional click listener to PostViewHolder.
 */
package com.zenmeria

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenmeria.databinding.WrapperRowPostBinding
import com.zenmeria.model.DiscussData

class PostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val list = arrayListOf<DiscussData>()
    /**
     * Stays null until setOnItemClickListener is called, and is passed to each holder as it is
     * bound.
     */
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(l: OnItemClickListener) {
        onItemClickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = WrapperRowPostBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return PostViewHolder(binding)
    }

    /**
     * Copies the given items into the adapter's own list, replacing any previous contents.
     */
    fun setData(list: ArrayList<DiscussData>) {
        this.list.clear()
        this.list.addAll(list)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only PostViewHolder instances are bound, and that is the only type onCreateViewHolder
        // creates.
        if (holder is PostViewHolder) {
            val data = list[position]
            holder.bindData(data, onItemClickListener)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(discussData: DiscussData)
    }
}
