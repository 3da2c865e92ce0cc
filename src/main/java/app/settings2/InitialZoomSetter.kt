package app.settings2

import android.content.Context
import preferences.AppPreferences

object InitialZoomSetter : Function2<Context?, Double?, Unit> {

    override fun invoke(p1: Context?, p2: Double?) {
        // Narrowed to Float for storage; InitialZoomGetter widens it back.
        AppPreferences.setFloat(p1!!, "CONFIGURATOR_INITIAL_ZOOM", p2!!.toFloat())
    }
}
