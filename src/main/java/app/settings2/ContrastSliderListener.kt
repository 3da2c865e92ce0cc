package app.settings2

import app.widgets.Slider
import app.configurator3.ConfiguratorApp
import preferences.AppPreferences

class ContrastSliderListener(val owner: SettingsController) : (Slider, Double) -> Unit {

    override fun invoke(slider: Slider, value: Double) {
        AppPreferences.putFloat(owner.activity!!, "CONTRAST_VALUE", value.toFloat())
        owner.view?.apply { setSliderValue(slider) }
        // The scene refreshes only once the configurator is loaded.
        if (ConfiguratorApp.getApiStore().isReady())
            ConfiguratorApp.getApiStore().refresh2()
    }
}
