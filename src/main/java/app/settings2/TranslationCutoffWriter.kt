/*
 * Stores a numeric value as the translation filter minimum cutoff parameter. Only after that does
 * it ask the settings controller to start a catalog sync.
 */
package app.settings2

import android.content.Context
import app.settings.AppParameters

class TranslationCutoffWriter(private val controller: SettingsController) : Function2<Any?, Any?, Unit> {
    override fun invoke(context: Any?, value: Any?) {
        AppParameters.setFloatParameter(context as Context, (value as Number).toDouble(), "TRANSLATION_FILTER_MINCUTOFF")
        this.controller.startCatalogSync()
    }
}
