/*
 * Stores each new slider value as the rotation filter parameter, then starts a catalog sync
 * through the settings controller.
 */
package app.settings2

import android.content.Context
import app.settings.AppParameters

class RotationFilterListener(private val controller: SettingsController) : (Context, Double) -> Unit {

    override fun invoke(context: Context, value: Double) {
        AppParameters.setFloatParameter(context, value, "ROTATION_FILTER_BETA")
        controller.startCatalogSync()
    }
}
