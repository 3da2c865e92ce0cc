/*
 * Reads the store code string preference, typed as Any? to fit the getter signature.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

internal object StoreCodeGetter : (Context) -> Any? {
    override fun invoke(context: Context) = AppPreferences.getString(context, "ECOLIX_STORE_CODE")
}
