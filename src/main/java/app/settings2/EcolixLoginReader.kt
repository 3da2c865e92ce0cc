/*
 * Reads the stored ECOLIX_LOGIN string parameter from AppPreferences for the given context.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

object EcolixLoginReader : (Context) -> Any? {
    override fun invoke(context: Context): Any? {
        return AppPreferences.getStringParameter(context, "ECOLIX_LOGIN")
    }
}
