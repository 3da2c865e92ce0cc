package app.settings2

import android.content.Context
import preferences.AppPreferences

object FovFactorGetter : Function1<Context?, Double?> {
    /**
     * Stored as an Int, so the returned Double never has a fractional part.
     */
    override fun invoke(p1: Context?): Double? =
        AppPreferences.getInt(p1!!, "SCREENSHOTATOR_FOV_FACTOR").toDouble()
}
