/*
 * Wraps an image address so it can be displayed as a banner.
 */
package com.zenmeria.model

import com.draradex.apparms.widget.banner.Banner

data class BannerData(val url: String) : Banner {
    override fun getImageUrl(): String {
        return url
    }
}
