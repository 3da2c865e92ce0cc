/*
 * Reads the configuration maximum count integer preference from a Context and widens it to Double.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

class ConfigMaxCountReader : Function1<Any?, Double> {
    override fun invoke(context: Any?): Double {
        return AppPreferences.getInt(context as Context, "CONFIGURATION_MAX_COUNT").toDouble()
    }
}
