/*
 * Reads the stored screenshot output width as an int and widens it to a Double.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

object OutputWidthGetter : Function1<Context?, Double?> {
    override fun invoke(p1: Context?): Double? =
        AppPreferences.getInt(p1!!, "SCREENSHOTATOR_OUTPUT_WIDTH").toDouble()
}
