/*
 * Feeds a RecyclerView with discussion rows. Every row gets a DiscussViewHolder, and each bind
 * passes the item and the listener current at that moment, which then handles taps on the whole
 * row. setData replaces the contents of the list but keeps the same list object.
 */
package com.zenmeria

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenmeria.databinding.WrapperRowDiscussBinding
import com.zenmeria.model.DiscussData

class DiscussAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(discussData: DiscussData)
    }

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Rows bound earlier keep the listener they captured until they are rebound.
     */
    fun setOnItemClickListener(l: OnItemClickListener) {
        onItemClickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DiscussViewHolder(
            WrapperRowDiscussBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DiscussViewHolder) {
            val data = list[position]
            holder.bindData(data, onItemClickListener)
        }
    }

    /**
     * The list is public and is refilled in place by setData, so outside references to it see each
     * new set of items.
     */
    val list: ArrayList<DiscussData> = ArrayList()

    /**
     * The parameter shadows the property, hence this.list. Because the list is cleared first,
     * passing the adapter's own list leaves it empty.
     */
    fun setData(list: ArrayList<DiscussData>) {
        this.list.clear()
        this.list.addAll(list)
    }
}
