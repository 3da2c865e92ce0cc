package app.settings2

import android.content.Context
import com.talrerel.osmose.core.model.objects.server.Catalog
import preferences.AppPreferences

class CatalogSettingsReader(private val catalog: Catalog) : (Context) -> Any? {
    override fun invoke(context: Context): Any? {
        // Each catalog has its own display-prices flag, keyed by catalogPriceKey (as the toggle writes it).
        return AppPreferences.isScreenEnabled(context, AppPreferences.catalogPriceKey(catalog))
    }
}
