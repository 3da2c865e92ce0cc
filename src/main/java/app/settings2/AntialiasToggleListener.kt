/*
 * Saves a toggled switch state as the antialias flag, then asks the owning settings controller to
 * stop catalog sync.
 */
package app.settings2

import android.widget.CompoundButton
import preferences.AppPreferences

class AntialiasToggleListener(
    private val owner: SettingsController
) : Function2<CompoundButton?, Boolean, Unit> {

    override fun invoke(p1: CompoundButton?, p2: Boolean) {
        AppPreferences.setBoolean(p1!!.context, "ANTIALIAS_ACTIVATION", p2)
        owner.stopCatalogSync()
    }
}
