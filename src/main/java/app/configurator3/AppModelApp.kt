package app.configurator3

import android.content.Context
import com.talrerel.osmose.core.model.application.ModelApp
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.FormatType
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.project.ProjectSorting
import com.talrerel.osmose.core.model.enums.references.ReferencesMode
import com.talrerel.osmose.core.model.objects.server.Catalog
import java.math.BigDecimal
import java.util.Locale

/**
 * The app's side of the core model: texts from the app's string resources ("model_" + the key in
 * lower case, see res/values/coreb_strings.xml), and the user's price and sorting choices, stored
 * per catalog in the app's preferences.
 */
class AppModelApp(private val context: Context) : ModelApp {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /** The user's currency for the catalog, else the catalog's own. */
    override fun correctedCurrency(pCatalog: Catalog): String =
        preferences.getString(CURRENCY + pCatalog.id, null) ?: pCatalog.safeCurrency()

    /** The user's coefficient for the catalog's prices, else 1. */
    override fun correctedPriceCoefficient(pCatalog: Catalog): BigDecimal =
        preferences.getString(PRICE_COEFFICIENT + pCatalog.id, null)?.let { BigDecimal(it) } ?: BigDecimal.ONE

    /** The user's choice for the catalog, else whether the app shows prices at all. */
    override fun correctedPriceDisplay(pCatalog: Catalog): Boolean =
        preferences.getBoolean(PRICE_DISPLAY + pCatalog.id, ModelConfiguration.arePricesEnabled)

    /**
     * Texts read as text views show them stay plain; in e-mails, bold texts are put in <b> tags.
     */
    override fun formatText(formatType: FormatType, content: String?): String? =
        when (formatType) {
            FormatType.BOLD -> content
            FormatType.BOLD_EMAIL -> content?.let { "<b>$it</b>" }
        }

    /** The stored project sorting, or null when none is stored. */
    override fun projectSorting(): ProjectSorting? =
        preferences.getString(PROJECT_SORTING, null)?.let { name ->
            ProjectSorting.values().firstOrNull { it.name == name }
        }

    override fun referencesMode(): ReferencesMode =
        preferences.getString(REFERENCES_MODE, null)?.let { name ->
            ReferencesMode.values().firstOrNull { it.name == name }
        } ?: ReferencesMode.DEFAULT

    /** Stores the user's coefficient for the catalog's prices, read back by correctedPriceCoefficient. */
    fun setPriceCoefficient(pCatalog: Catalog, pValue: BigDecimal) {
        preferences.edit().putString(PRICE_COEFFICIENT + pCatalog.id, pValue.toString()).apply()
    }

    override fun setPriceDisplay(pCatalog: Catalog, pValue: Boolean) {
        preferences.edit().putBoolean(PRICE_DISPLAY + pCatalog.id, pValue).apply()
    }

    /** @throws IllegalArgumentException When the app has no text for the key. */
    override fun text(strings: Strings): String {
        val id = context.resources.getIdentifier(
            TEXT_PREFIX + strings.name.lowercase(Locale.ROOT), "string", context.packageName
        )
        require(id != 0) { "No text for $strings" }
        return context.getString(id)
    }

    companion object {
        private const val PREFERENCES = "model"
        private const val TEXT_PREFIX = "model_"
        private const val CURRENCY = "currency_"
        private const val PRICE_COEFFICIENT = "price_coefficient_"
        private const val PRICE_DISPLAY = "price_display_"
        private const val PROJECT_SORTING = "project_sorting"
        private const val REFERENCES_MODE = "references_mode"
    }
}
