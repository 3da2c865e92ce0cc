package app.settings2

import android.content.Context
import preferences.AppPreferences

object InitialZoomGetter : Function1<Context?, Double?> {
    /**
     * Stored as a Float, so 1.1 reads back widened as about 1.10000002.
     */
    override fun invoke(p1: Context?): Double? =
        AppPreferences.getFloat(p1!!, "CONFIGURATOR_INITIAL_ZOOM").toDouble()
}
