/*
 * Reads the given catalog's flag under the same key CatalogFlagToggleListener writes; a null
 * context throws.
 */
package app.settings2

import android.content.Context
import com.talrerel.osmose.core.model.objects.server.Catalog
import preferences.AppPreferences

class CatalogSettingsGetter(
    private val catalog: Catalog
) : Function1<Context?, Boolean?> {
    override fun invoke(p1: Context?): Boolean? =
        AppPreferences.getBoolean(p1!!, AppPreferences.catalogFlagKey(catalog))
}
