/*
 * Supplies strings by resource id, passing each lookup to ResourceStrings.
 */
package app.settings

import android.content.Context
import app.strings.StringProvider
import app.resources.ResourceStrings

class ResourceStringProvider : StringProvider {
    override fun getString(context: Context, id: Int): String = ResourceStrings.getString(context, id)
}
