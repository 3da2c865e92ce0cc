/*
 * Tests the core Model as set up with the app's AppModelApp and AppFileApp, covering text lookup,
 * the price display flag, price and dimension formatting, and file paths. Before each test the
 * locale is fixed to US and the model is initialized again. The price display cache is invalidated
 * and the ModelConfiguration cache cleared, so no cached state leaks from one test into the next.
 * After each test the meters flag is set back to false, because only the dimensions test changes
 * it and the flag outlives a single test.
 */
package com.talrerel.osmose.core.model

import app.configurator3.AppFileApp
import app.configurator3.AppModelApp
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.catalog.MeasurementSystem
import com.talrerel.osmose.core.model.objects.server.Document
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.math.BigDecimal
import java.util.Locale

/** The core model started on the app's ModelApp and FileApp, as the Application hands them in. */
@RunWith(RobolectricTestRunner::class)
class ModelFacadeTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // A US locale gives dot decimal separators, as in "100.00 EUR" and "2.5 m".
        Locale.setDefault(Locale.US)
        Model.initialize(AppModelApp(context), AppFileApp(context), null)
        Model.invalidatePriceDisplay()
        // The cache is cleared after initialize, so cached values from an earlier test are not
        // reused.
        ModelConfiguration.clearCache()
    }

    @After
    fun reset() {
        ModelConfiguration.areDimensionsDisplayedInMeters = false
    }

    @Test
    fun textsComeFromTheAppResourcesAndLabelsGetAColon() {
        assertEquals("reference", Model.instance().text(Strings.RECAP_REFERENCE))
        // "reference" is capitalized and given a colon: "Reference:".
        assertEquals("Reference:", ModelConfiguration.capitalizedWithColon(Strings.RECAP_REFERENCE))
    }

    @Test
    fun priceDisplayIsCachedPerCatalogAndToggledThroughTheApp() {
        val catalog = CoreFixtures.catalog()
        // On a fresh start the raw price display is on for this catalog.
        assertTrue(Model.rawPriceDisplay(catalog))
        Model.togglePriceDisplay(catalog)
        assertFalse(Model.rawPriceDisplay(catalog))
        // The choice is stored by the app: a new start reads it back.
        Model.initialize(AppModelApp(context), AppFileApp(context), null)
        // Invalidating after the second initialize forces the flag to be read back from the app,
        // not from the cache.
        Model.invalidatePriceDisplay()
        assertFalse(Model.rawPriceDisplay(catalog))
        // While price display is off, the furniture's price text is null.
        assertEquals(null, CoreFixtures.furniture(catalog).priceAsString())
    }

    @Test
    fun furniturePriceIsShownInTheCatalogCurrency() {
        // Price 100 is shown with two decimals followed by the catalog currency.
        assertEquals("100.00 EUR", CoreFixtures.furniture(CoreFixtures.catalog()).priceAsString())
    }

    @Test
    fun dimensionsAreConvertedToMetersWithTheAskedDecimals() {
        assertEquals("250.0 cm", MeasurementSystem.METRIC.dimensionAsString(BigDecimal(250), true, 1))
        ModelConfiguration.areDimensionsDisplayedInMeters = true
        // In meters, 250 cm becomes 2.5, with the one decimal asked for.
        assertEquals("2.5 m", MeasurementSystem.METRIC.dimensionAsString(BigDecimal(250), true, 1))
        // 2.5 with no decimals gives "3", so halves round up here, and false drops the unit.
        assertEquals("3", MeasurementSystem.METRIC.dimensionAsString(BigDecimal(250), false, 0))
    }

    @Test
    fun documentsAreReadFromTheCacheOnceDownloaded() {
        val files = Model.files()
        val document = Document(5L, "https://files.invalid/models/chair.g3dj", null, "model", 3L, "furniture", "models")
        // While no local file exists, the document's URL is returned.
        assertEquals(document.url(), files.filePathOrUrl(document))
        val local = files.file(document, false)
        files.writeStringToFile(local, "{}")
        // Once the local file is written, its path is returned in place of the URL.
        assertEquals(local, files.filePathOrUrl(document))
        assertTrue(local.startsWith(files.directoryFor(DirectoryType.CACHE)))
        files.createFileStream(files.fileFor(DirectoryType.SCRIPT_RESULTS, "report.csv")).use { it.append("a;b\n") }
        // listFiles filters by the ".csv" suffix, and single() fails unless exactly one such file
        // exists.
        val report = files.listFiles(files.directoryFor(DirectoryType.SCRIPT_RESULTS), ".csv").single()
        assertEquals("a;b\n", File(report).readText())
    }
}
