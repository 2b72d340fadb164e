/*
 * RecyclerView adapter that shows a list of CommitData rows, each bound through CommentHolder.
 */
package com.zenmeria

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenmeria.databinding.WrapperRowCommitBinding
import com.zenmeria.model.CommitData

class CommentsAdapter(val context: Context):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val list =ArrayList<CommitData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =  WrapperRowCommitBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return CommentHolder(binding)
    }

    /**
     * Copies l into list, so later changes to l do not reach the adapter; no notify call is made
     * here, so rows update only when the adapter is notified elsewhere.
     */
    fun setList(l:ArrayList<CommitData>){
        list.clear()
        list.addAll(l)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentHolder){
            val obj = list.get(position)
            holder.bindData(obj,context)
        }
    }

}
