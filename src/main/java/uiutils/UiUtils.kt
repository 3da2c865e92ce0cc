package uiutils

import android.content.Context
import app.resources.ResourceStrings
import app.util.PhotoScalePolicy
import com.bumptech.glide.request.RequestOptions

/** The text of the string resource [id]. */
fun localizedString(context: Context, id: Int): String = ResourceStrings.getString(context, id)

/** Glide request options that scale a photo by [style]; PARENT_POLICY leaves the photo unscaled. */
fun glideOptions(style: PhotoScalePolicy): RequestOptions = when (style) {
    PhotoScalePolicy.FIT_CENTER -> RequestOptions.fitCenterTransform()
    PhotoScalePolicy.CENTER_CROP -> RequestOptions.centerCropTransform()
    PhotoScalePolicy.PARENT_POLICY -> RequestOptions()
}
