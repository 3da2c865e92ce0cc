/*
 * Reads the transparent-output boolean preference, returned as Any? to fit the getter type.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

internal object ScreenshotTransparentGetter : (Context) -> Any? {
    override fun invoke(context: Context) = AppPreferences.getBoolean(context, "SCREENSHOTATOR_OUTPUT_TRANSPARENT")
}
