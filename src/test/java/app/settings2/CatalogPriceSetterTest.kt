/*
 * Sets a price coefficient of 1.5 for catalog 7 and reads it back through AppModelApp. Catalog 8,
 * never set, falls back to one.
 */
package app.settings2

import app.configurator3.AppModelApp
import com.talrerel.osmose.core.model.objects.server.Catalog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.math.BigDecimal

/** The coefficient the settings screen sets is the one the model's prices read. */
@RunWith(RobolectricTestRunner::class)
class CatalogPriceSetterTest {
    @Test
    fun setCoefficientIsReadBackPerCatalog() {
        val context = RuntimeEnvironment.getApplication()
        val catalog = Catalog(Catalog.CatalogTempData().apply { id = 7 })
        val other = Catalog(Catalog.CatalogTempData().apply { id = 8 })
        CatalogPriceSetter(catalog).invoke(context, 1.5)
        val app = AppModelApp(context)
        // BigDecimal.equals also compares scale, so the value must come back as 1.5 with one
        // decimal place.
        assertEquals(BigDecimal("1.5"), app.correctedPriceCoefficient(catalog))
        // Catalog 8 was never given a coefficient, so it reads BigDecimal.ONE.
        assertEquals(BigDecimal.ONE, app.correctedPriceCoefficient(other))
    }
}
