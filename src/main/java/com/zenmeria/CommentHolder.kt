/*
 * Binds one CommitData to a comment row and loads its avatar with circle crop from a URL or a
 * local file, falling back to a default drawable.
 */
package com.zenmeria

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenmeria.databinding.WrapperRowCommitBinding
import com.zenmeria.model.CommitData
import java.io.File

class CommentHolder(val binding: WrapperRowCommitBinding) :RecyclerView.ViewHolder(binding.root) {
    fun bindData(commitData: CommitData, context: Context) {
        binding.data = commitData

        val avatar: String = commitData.avatar
        // Any avatar containing http, including https, is treated as remote; anything else is
        // treated as a file path.
        if (avatar.contains("http")) {
            Glide.with(context)
                .setDefaultRequestOptions(RequestOptions.circleCropTransform())
                .load(avatar)
                .into(binding.avatar)
        } else {
            val avatarFile = File(avatar)
            if (avatarFile.exists()) {
                Glide.with(context)
                    .setDefaultRequestOptions(RequestOptions.circleCropTransform())
                    .load(avatar)
                    .into(binding.avatar)
            } else {
                // Clearing cancels any load left from the row this recycled holder showed before,
                // which could otherwise overwrite the default image.
                Glide.with(context).clear(binding.avatar)
                binding.avatar.setImageResource(R.drawable.zxxb_ic_avatar_male)
            }
        }
        // Applies the bound values now rather than on the next frame, so the row is complete
        // before RecyclerView lays it out.
        binding.executePendingBindings() //立即刷新

    }

}
