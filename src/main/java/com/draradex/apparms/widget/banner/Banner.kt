/*
 * Supplies the image URL that HomeBanner loads for each page.
 */
package com.draradex.apparms.widget.banner

interface Banner {
    fun getImageUrl(): String
}
