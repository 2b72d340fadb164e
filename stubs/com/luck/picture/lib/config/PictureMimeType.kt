// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry here serves: the kind
// of media to pick.
package com.luck.picture.lib.config

object PictureMimeType {
    const val TYPE_IMAGE = 1

    @JvmStatic
    fun ofImage(): Int = TYPE_IMAGE
}
