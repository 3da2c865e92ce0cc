/*
 * Being a (Context) -> Double, it fits the getter parameter that SliderItem and NumericItem take.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

/**
 * Reads TRANSLATION_FILTER_DCUTOFF, which TranslationDcutoffListener writes.
 */
object TranslationDcutoffGetter : (Context) -> Double {
    override fun invoke(context: Context): Double = AppPreferences.getDouble(context, "TRANSLATION_FILTER_DCUTOFF")
}
