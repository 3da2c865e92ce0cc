package app.helpers

import android.content.Context
import com.talrerel.osmose.core.model.objects.server.Category

object CategoryStrings {
    /** The label of [category] on a button: its short name, else its name. */
    @JvmStatic
    fun getLabel(context: Context, category: Category): String =
        category.shortName()?.takeIf { it.isNotEmpty() } ?: category.name()
}
