/*
 * Binds one discussion row. It sets the item on the data-bound layout, loads the avatar
 * circle-cropped with Glide, and makes the whole root view report taps to the adapter's listener.
 */
package com.zenmeria

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenmeria.databinding.WrapperRowDiscussBinding
import com.zenmeria.model.DiscussData
import com.draradex.apparms.utils.Utils
import java.io.File

class DiscussViewHolder(val binding: WrapperRowDiscussBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bindData(
        discussData: DiscussData,
        onItemClickListener: DiscussAdapter.OnItemClickListener?
    ) {
        binding.data = discussData
        val avatar = discussData.avatar
        // Any value containing the text http is loaded as a remote address. Anything else is
        // treated as a local file path, and when that file is missing the row gets the bundled
        // male avatar.
        if (avatar.contains("http")) {
            Glide.with(Utils.getContext())
                .setDefaultRequestOptions(RequestOptions.circleCropTransform())
                .load(avatar).into(
                    binding.avatar
                )
        } else {
            if (File(avatar).exists()) {
                Glide.with(Utils.getContext())
                    .setDefaultRequestOptions(RequestOptions.circleCropTransform())
                    .load(avatar)
                    .into(binding.avatar)
            } else {
                // Clearing cancels a load still pending from a recycled row, and setting the
                // resource replaces any image it left.
                Glide.with(Utils.getContext()).clear(binding.avatar)
                binding.avatar.setImageResource(R.drawable.zxxb_ic_avatar_male)
            }
        }
        binding.root.setOnClickListener {
            onItemClickListener?.onItemClick(discussData)
        }
        // Runs the bindings now so a recycled row shows the new text in the same layout pass.
        binding.executePendingBindings()
    }
}
