/*
 * Stores a switch's checked state under the given catalog's flag key, using the owner's activity,
 * which must be set whenever the switch fires.
 */
package app.settings2

import android.widget.CompoundButton
import com.talrerel.osmose.core.model.objects.server.Catalog
import preferences.AppPreferences

class CatalogFlagToggleListener(
    private val owner: SettingsController,
    private val catalog: Catalog
) : Function2<CompoundButton, Boolean, Unit> {

    override fun invoke(p1: CompoundButton, p2: Boolean) {
        AppPreferences.setBoolean(owner.activity!!, AppPreferences.catalogFlagKey(catalog), p2)
    }
}
