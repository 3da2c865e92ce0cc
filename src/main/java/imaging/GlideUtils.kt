package imaging

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.util.PhotoScalePolicy
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Category

/** Photo loading of the recap and cart rows. */
object GlideUtils {

    /** Glide request options that scale a photo by [style]. */
    @JvmStatic
    fun glideOptions(style: PhotoScalePolicy): RequestOptions = uiutils.glideOptions(style)

    /**
     * How the photos of a category's furniture are scaled: the category's style, or fit-center
     * when it leaves the choice to its parent (the [catalog] has no style of its own for them).
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun furniturePhotoStyle(catalog: Catalog, category: Category?): PhotoScalePolicy =
        PhotoScalePolicy.from(PhotoScalePolicy.FIT_CENTER, category?.photoStyle())

    /** Scales [view] the way [style] scales the photo, and gives back the request to load into it. */
    @JvmStatic
    fun imageTarget(request: RequestBuilder<Drawable>, view: ImageView, style: PhotoScalePolicy): RequestBuilder<Drawable> {
        when (style) {
            PhotoScalePolicy.FIT_CENTER -> view.scaleType = ImageView.ScaleType.FIT_CENTER
            PhotoScalePolicy.CENTER_CROP -> view.scaleType = ImageView.ScaleType.CENTER_CROP
            PhotoScalePolicy.PARENT_POLICY -> Unit
        }
        return request
    }
}
