/*
 * Reads the translation filter beta parameter as a Double; a null context throws.
 */
package app.settings2

import android.content.Context
import app.settings.AppParameters

object TranslationFilterGetter : Function1<Context?, Double?> {
    override fun invoke(p1: Context?): Double = AppParameters.getDoubleParameter(p1!!, "TRANSLATION_FILTER_BETA")
}
