/*
 * Stores the vertical view angle as an int; toInt truncates toward zero, so 59.9 is saved as 59.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

object ScreenshotVerticalAngleSetter : Function2<Context?, Double?, Unit> {
    override fun invoke(p1: Context?, p2: Double?) {
        AppPreferences.setInt(p1!!, "SCREENSHOTATOR_VIEW_ANGLE_VERTICAL", p2!!.toInt())
    }
}
