/*
 * Stores a new value under the ECOLIX_PASSWORD key in the app preferences for the given context.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

object EcolixPasswordSetter : (Context, String) -> Unit {
  override fun invoke(context: Context, newValue: String) {
    AppPreferences.putString(context, "ECOLIX_PASSWORD", newValue)
  }
}
