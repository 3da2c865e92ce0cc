/*
 * Writes the new value under the same string preference key that StoreCodeGetter reads.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

internal object StoreCodeSetter : (Context, String) -> Unit {
    override fun invoke(context: Context, newValue: String) {
        AppPreferences.putString(context, "ECOLIX_STORE_CODE", newValue)
    }
}
