/*
 * Reads the translation filter minimum cutoff parameter from a Context as a Double.
 */
package app.settings2

import android.content.Context
import app.settings.AppParameters

class TranslationCutoffReader : Function1<Any?, Double> {
    override fun invoke(context: Any?): Double {
        return AppParameters.getDoubleParameter(context as Context, "TRANSLATION_FILTER_MINCUTOFF")
    }
}
