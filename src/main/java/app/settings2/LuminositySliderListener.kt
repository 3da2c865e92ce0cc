/*
 * Saves each luminosity slider change under LUMINOSITY_VALUE, shows it in the owner's view, then
 * calls refresh2 on the API store.
 */
package app.settings2

import app.widgets.Slider
import app.configurator3.ConfiguratorApp
import preferences.AppPreferences

class LuminositySliderListener(val owner: SettingsController) : (Slider, Double) -> Unit {

    override fun invoke(slider: Slider, value: Double) {
        AppPreferences.putFloat(owner.activity!!, "LUMINOSITY_VALUE", value.toFloat())
        owner.view?.apply { setSliderValue(slider) }
        // This is skipped while the store is not ready, but the value is already saved.
        if (ConfiguratorApp.getApiStore().isReady())
            ConfiguratorApp.getApiStore().refresh2()
    }
}
