/*
 * Data-binding adapters for layout XML: Glide image loading from a URL, optionally circle-cropped,
 * formatting of epoch-millisecond times, and visibility toggles.
 */
package com.zenmeria

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.text.SimpleDateFormat
import java.util.Date

@BindingAdapter("imageFromUrl")
fun bindImageFromUrl(view: ImageView, imageUrl: String?) {
    // A null or empty URL starts no load, so the view keeps whatever image it already shows.
    if (!imageUrl.isNullOrEmpty()) {
        Glide.with(view.context)
            .load(imageUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view)
    }
}

@BindingAdapter("roundImageFromUrl")
fun bindRoundImageFromUrl(view: ImageView, imageUrl: String?) {
    // Same as imageFromUrl, but circle crop is set as the default request option.
    if (!imageUrl.isNullOrEmpty()) {
        Glide.with(view.context)
            .setDefaultRequestOptions(RequestOptions.circleCropTransform())
            .load(imageUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view)
    }
}

/**
 * requireAll = false lets a layout set only time; a missing formatPattern arrives as null and gets
 * the default pattern, and a missing time arrives as 0.
 */
@BindingAdapter(value = ["time", "formatPattern"], requireAll = false)
fun formatTime(view: TextView, time: Long, pattern: String?) {
    val defPattern = if (pattern.isNullOrEmpty()) "yyyy/MM/dd HH:mm:ss" else pattern
    // Formats in the device's default time zone and locale, e.g. time 0 shows 1970/01/01 00:00:00
    // under UTC.
    view.text = SimpleDateFormat(defPattern).format(Date(time))
}

@BindingAdapter("isGone")
fun bindViewIsGone(view: View, isGone: Boolean?) {
    // Null counts as false, so the view is shown.
    if (isGone != null && isGone) {
        view.visibility = View.GONE
    } else {
        view.visibility = View.VISIBLE
    }
}

@BindingAdapter("invisible")
fun bindViewInvisible(view: View, invisible: Boolean?) {
    if (invisible != null && invisible) {
        view.visibility = View.INVISIBLE
    } else {
        view.visibility = View.VISIBLE
    }
}
