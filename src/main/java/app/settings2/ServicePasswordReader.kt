/*
 * Reads the stored service password string from preferences, keyed by context. The result may be
 * null.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

class ServicePasswordReader : Function1<Any?, String?> {
    override fun invoke(context: Any?): String? {
        return AppPreferences.getString(context as Context, "ECOLIX_PASSWORD")
    }
}
