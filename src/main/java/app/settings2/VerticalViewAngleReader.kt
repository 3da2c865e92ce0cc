/*
 * Reads the vertical view angle, which is stored as an integer preference, and widens it to
 * Double.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

object VerticalViewAngleReader : (Context) -> Double {
    override fun invoke(context: Context): Double {
        return AppPreferences.getIntParameter(context, "SCREENSHOTATOR_VIEW_ANGLE_VERTICAL").toDouble()
    }
}
