/*
 * Saves a switch state under the catalog's price key, then calls Model.invalidatePriceDisplay.
 * Because the call comes after the write, anything it triggers reads the new value.
 */
package app.settings2

import android.widget.CompoundButton
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.server.Catalog
import preferences.AppPreferences

class CatalogPriceToggleListener(
    private val owner: SettingsController,
    private val catalog: Catalog
) : Function2<CompoundButton, Boolean, Unit> {

    override fun invoke(p1: CompoundButton, p2: Boolean) {
        AppPreferences.setBoolean(owner.activity!!, AppPreferences.catalogPriceKey(catalog), p2)
        Model.invalidatePriceDisplay()
    }
}
