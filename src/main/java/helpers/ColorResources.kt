package helpers

import android.content.Context
import androidx.core.content.ContextCompat
import java.io.File

/** Colours and app files the screens read from resources and storage. */
object ColorResources {

    /** The colour of resource [id] for the context's theme. */
    @JvmStatic
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    @JvmStatic
    fun get(context: Context, id: Int): Int = getColor(context, id)

    /** The file [name] in the app's files, or null while it is not there. */
    @JvmStatic
    fun file(context: Context, name: String): File? = File(context.filesDir, name).takeIf { it.isFile }
}
