/*
 * Stores the height as an int preference; toInt drops the fraction, so 720.9 becomes 720.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

internal object ScreenshotHeightSetter : (Context, Double) -> Unit {
    override fun invoke(context: Context, height: Double) {
        AppPreferences.putInt(context, "SCREENSHOTATOR_OUTPUT_HEIGHT", height.toInt())
    }
}
