/*
 * Reads the stored screenshot output height, kept as an integer preference, and returns it as a
 * Double.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

object ScreenshotHeightGetter : (Context) -> Double {
  override fun invoke(context: Context): Double = AppPreferences.getInt(context, "SCREENSHOTATOR_OUTPUT_HEIGHT")
    .run(Int::toDouble)
}
