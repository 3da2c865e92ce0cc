/*
 * Saves each contrast slider change under CONTRAST_VALUE, shows it in the owner's view, then asks
 * the API store to refresh contrast.
 */
package app.settings2

import app.widgets.Slider
import app.configurator3.ConfiguratorApp
import preferences.AppPreferences

class ContrastSliderListener(val owner: SettingsController) : (Slider, Double) -> Unit {

    override fun invoke(slider: Slider, value: Double) {
        AppPreferences.putFloat(owner.activity!!, "CONTRAST_VALUE", value.toFloat())
        owner.view?.apply { setSliderValue(slider) }
        // This is skipped while the store is not ready, but the value is already saved.
        if (ConfiguratorApp.getApiStore().isReady())
            ConfiguratorApp.getApiStore().refreshContrast()
    }
}
