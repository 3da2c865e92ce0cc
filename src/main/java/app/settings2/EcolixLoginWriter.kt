/*
 * Stores the given login under ECOLIX_LOGIN, the same key EcolixLoginReader reads back.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

object EcolixLoginWriter : (Context, String) -> Unit {
    override fun invoke(context: Context, login: String) {
        AppPreferences.setStringParameter(context, "ECOLIX_LOGIN", login)
    }
}
