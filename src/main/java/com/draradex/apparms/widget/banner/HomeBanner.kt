/*
 * A ViewPager that turns a list of Banner items into pages. setHomeAdvertisement installs a new
 * adapter whose pages are centre-cropped ImageViews that Glide fills from each item's URL.
 */
package com.draradex.apparms.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

/**
 * Shows one image page per [Banner].
 */
class HomeBanner(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    fun setHomeAdvertisement(list: List<Banner>) {
        adapter = object : PagerAdapter() {
            override fun getCount(): Int = list.size

            // Each page's key object is the ImageView itself, so an identity check matches a page
            // to its view.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(image).load(list[position].getImageUrl()).into(image)
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Removes the view added in instantiateItem when the pager drops a page.
                container.removeView(obj as View)
            }
        }
    }
}
