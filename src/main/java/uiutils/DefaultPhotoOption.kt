package uiutils

import com.bumptech.glide.load.DecodeFormat

/** How the list photos are decoded: without alpha, in half the memory of full colour. */
@JvmField
val DefaultPhotoOption: DecodeFormat = DecodeFormat.PREFER_RGB_565
