// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry here serves: one picked
// image, by the path of its file on the device.
package com.luck.picture.lib.entity

class LocalMedia(val path: String)
