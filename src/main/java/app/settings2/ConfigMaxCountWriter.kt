/*
 * Stores a numeric value as the configuration maximum count preference. Fractions are truncated
 * toward zero, so 7.9 stores 7.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

class ConfigMaxCountWriter : Function2<Any?, Any?, Unit> {
    override fun invoke(context: Any?, value: Any?) {
        AppPreferences.setInt(context as Context, "CONFIGURATION_MAX_COUNT", (value as Number).toDouble().toInt())
    }
}
