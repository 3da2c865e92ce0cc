/*
 * Stores the horizontal view angle as an integer; toInt truncates toward zero, so 59.9 is saved as
 * 59.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

object HorizontalViewAngleWriter : (Context, Double) -> Unit {
    override fun invoke(context: Context, doubleValue: Double) {
        AppPreferences.setIntParameter(context, "SCREENSHOTATOR_VIEW_ANGLE_HORIZONTAL", doubleValue.toInt())
    }
}
