/*
 * Reads a spinner's saved selection index from preferences under the key given at construction.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

class SpinnerPositionGetter(private val key: String) : (Context) -> Int {
    override fun invoke(context: Context): Int = AppPreferences.getSpinnerPosition(context, key)
}
