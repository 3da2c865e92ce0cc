/*
 * Saves a screenshot output width as an integer preference; the fraction is dropped, so 720.9 is
 * stored as 720.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

object ScreenshotWidthSetter : (Context, Double) -> Unit {
  override fun invoke(context: Context, value: Double) {
    AppPreferences.putInt(context, "SCREENSHOTATOR_OUTPUT_WIDTH", value.run(Double::toInt))
  }
}
