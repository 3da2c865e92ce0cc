/*
 * Handles saturation slider changes: stores the value as a float preference, tells the settings
 * view which slider moved, and refreshes the API store only when it reports being ready.
 */
package app.settings2

import app.configurator3.ConfiguratorApp
import app.panel.SettingsPanel.SaturationListener
import preferences.AppPreferences
import app.widgets.Slider

class SaturationSliderListener(private val controller: SettingsController) : (Slider, Double) -> Unit {

    override fun invoke(slider: Slider, value: Double) {
        val act = controller.activity!!
        AppPreferences.setFloat(act, "SATURATION_VALUE", value.toFloat())
        val view: SaturationListener? = controller.view
        view?.onSaturationChanged(slider)
        val app = ConfiguratorApp.getApiStore()
        // When the store is not ready, the saved preference is the only lasting effect of the
        // change.
        if (app.isReady()) {
            app.refresh2()
        }
    }
}
