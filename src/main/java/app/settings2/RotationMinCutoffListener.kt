/*
 * Stores each new ROTATION_FILTER_MINCUTOFF value through setFloatParameter, then has the owner
 * start a catalog sync.
 */
package app.settings2

import android.content.Context
import app.settings.AppParameters

class RotationMinCutoffListener(val owner: SettingsController) : (Context, Double) -> Unit {

    override fun invoke(context: Context, value: Double) {
        AppParameters.setFloatParameter(context, value, "ROTATION_FILTER_MINCUTOFF")
        owner.startCatalogSync()
    }
}
