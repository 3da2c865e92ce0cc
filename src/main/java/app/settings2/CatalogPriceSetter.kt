/*
 * Saves a price coefficient for one catalog by converting the Double to a BigDecimal; a null
 * context or value throws.
 */
package app.settings2

import android.content.Context
import com.talrerel.osmose.core.model.objects.server.Catalog
import helpers.ColorResources
import java.math.BigDecimal

class CatalogPriceSetter(
    private val catalog: Catalog
) : Function2<Context?, Double?, Unit> {
    override fun invoke(p1: Context?, p2: Double?) {
        ColorResources.setPriceCoefficient(p1!!, catalog, BigDecimal(p2!!.toDouble()))
    }
}
