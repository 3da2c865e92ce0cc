package app.settings2

import android.content.Context
import settings.AppPreferences

/**
 * Reads the same key that EcolixLoginWriter stores.
 */
object EcolixLoginReader : (Context) -> Any? {
    override fun invoke(context: Context): Any? {
        return AppPreferences.getStringParameter(context, "ECOLIX_LOGIN")
    }
}
