/*
 * Reads the stored CONTRAST_VALUE float preference and widens it to a Double.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

object ContrastValueGetter : (Context) -> Double {

    override fun invoke(context: Context) = AppPreferences.getFloat(context, "CONTRAST_VALUE").toDouble()
}
