package app.settings2

import android.content.Context
import preferences.AppPreferences

/**
 * Reads the luminosity adjustment that LuminositySliderListener stores.
 */
object LuminosityGetter : (Context) -> Double {
    override fun invoke(context: Context) = AppPreferences.getFloat(context, "LUMINOSITY_VALUE").toDouble()
}
