package app.settings2

import android.widget.CompoundButton
import app.configurator3.ConfiguratorApp
import preferences.AppPreferences

internal object StoreTransparentToggle : (CompoundButton, Boolean) -> Unit {
    override fun invoke(button: CompoundButton, checked: Boolean) {
        val context = button.context
        // Saves the state under the key ScreenshotTransparentGetter reads, then has the screenshot
        // settings read again.
        AppPreferences.putBoolean(context, "SCREENSHOTATOR_OUTPUT_TRANSPARENT", checked)
        ConfiguratorApp.refreshScreenshotSettings()
    }
}
