/*
 * Writes the translation filter beta as a float parameter, then asks the owner to start catalog
 * sync.
 */
package app.settings2

import android.content.Context
import app.settings.AppParameters

class TranslationFilterSetter(
    private val owner: SettingsController
) : Function2<Context?, Double?, Unit> {
    override fun invoke(p1: Context?, p2: Double?) {
        AppParameters.setFloatParameter(p1!!, p2!!, "TRANSLATION_FILTER_BETA")
        owner.startCatalogSync()
    }
}
