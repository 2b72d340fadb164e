/*
 * Binds one customer row: wraps the item in a CustomerViewModel for the data-bound layout and
 * sends detail taps to the listener. executePendingBindings applies the values at once, so a
 * recycled row never shows its previous item.
 */
package com.zenmeria

import androidx.recyclerview.widget.RecyclerView
import com.zenmeria.databinding.WrapperRowCustomerBinding
import com.zenmeria.model.CustomerData

class CustomerViewHolder(val binding: WrapperRowCustomerBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bindData(customerData: CustomerData, onItemClickListener: CustomerAdapter.OnItemClickListener?) {
        binding.data = CustomerViewModel(customerData)
        binding.detail.setOnClickListener {
            onItemClickListener?.onItemClick(customerData)
        }
        binding.executePendingBindings()
    }
}
