package helpers

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.FitCenter
import androidx.core.content.ContextCompat
import app.configurator3.AppModelApp
import com.talrerel.osmose.core.model.objects.server.Catalog
import java.io.File
import java.math.BigDecimal

/** Colours and app files the screens read from resources and storage. */
object ColorResources {

    /** The transformation of the recap photos: the whole photo, fitted inside its view. */
    @JvmField
    val DEFAULT: Transformation<Bitmap> = FitCenter()

    /** The colour of resource [id] for the context's theme. */
    @JvmStatic
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    @JvmStatic
    fun get(context: Context, id: Int): Int = getColor(context, id)

    /** Stores the user's price coefficient for [catalog] where the model's prices read it (AppModelApp). */
    @JvmStatic
    fun setPriceCoefficient(context: Context, catalog: Catalog, coefficient: BigDecimal) =
        AppModelApp(context).setPriceCoefficient(catalog, coefficient)

    /** The file [name] in the app's files, or null while it is not there. */
    @JvmStatic
    fun file(context: Context, name: String): File? = File(context.filesDir, name).takeIf { it.isFile }
}
