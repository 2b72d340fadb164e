/*
 * Feeds a RecyclerView with customer rows. setData copies the items into the adapter's own list,
 * and onCreateViewHolder gives every row a CustomerViewHolder. onBindViewHolder passes each item
 * and the current listener to that holder, which routes taps on the row's detail view back to the
 * listener.
 */
package com.zenmeria

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenmeria.databinding.WrapperRowCustomerBinding
import com.zenmeria.model.CustomerData

class CustomerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(customerData: CustomerData)
    }

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Holders capture the listener when they are bound, so rows already on screen keep the old
     * value until they are bound again.
     */
    fun setOnItemClickListener(l: OnItemClickListener) {
        onItemClickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CustomerViewHolder(
            WrapperRowCustomerBinding.inflate(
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
        if (holder is CustomerViewHolder) {
            val data = list[position]
            holder.bindData(data, onItemClickListener)
        }
    }

    private val list: ArrayList<CustomerData> = ArrayList()

    /**
     * Only the items are copied, so later changes to the caller's list do not change the rows.
     */
    fun setData(customs: ArrayList<CustomerData>) {
        list.clear()
        list.addAll(customs)
    }
}
