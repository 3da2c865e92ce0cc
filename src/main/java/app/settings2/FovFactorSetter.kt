package app.settings2

import android.content.Context
import preferences.AppPreferences

object FovFactorSetter : Function2<Context?, Double?, Unit> {
    override fun invoke(p1: Context?, p2: Double?) {
        // Truncates toward zero, so 1.9 is stored as 1.
        AppPreferences.setInt(p1!!, "SCREENSHOTATOR_FOV_FACTOR", p2!!.toInt())
    }
}
