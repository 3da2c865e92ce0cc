/*
 * Tests the rows built from a configuration: part chooser items sorted by section and kind, the
 * furniture row's name and description, and the recap that groups shades. Each test uses a
 * configuration from CoreFixtures, some with shades added. The setup repeats ModelFacadeTest's: US
 * locale, a fresh Model, invalidated price display and a cleared ModelConfiguration cache.
 * Formatted prices and dimensions therefore come out the same on every run.
 */
package com.talrerel.osmose.core.model

import app.configurator3.AppFileApp
import app.configurator3.AppModelApp
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.furniture.ParametricType
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewPart
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewShadeHeader
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem.Usage
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.core.model.objects.server.Photo
import com.talrerel.osmose.core.model.objects.server.Structure
import com.talrerel.osmose.core.model.objects.server.Theme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.math.BigDecimal
import java.util.Locale

/** Part chooser rows and the recap rows of a configuration (cart, recap, mail texts). */
@RunWith(RobolectricTestRunner::class)
class RecapViewsTest {

    @Before
    fun start() {
        Locale.setDefault(Locale.US)
        val context = RuntimeEnvironment.getApplication()
        Model.initialize(AppModelApp(context), AppFileApp(context), null)
        Model.invalidatePriceDisplay()
        ModelConfiguration.clearCache()
    }

    @Test
    fun chooserRowsListHeadersBeforePartsBeforeThemesOfASection() {
        val configuration = CoreFixtures.configuration(CoreFixtures.furniture(CoreFixtures.catalog()))
        val shade = CoreFixtures.shade(configuration, 10L, "OAK")
        val theme = Theme(Theme.ThemeTempData().apply { id = 4L; name = "Nordic" })
        // The theme gets a photo, so its chooser row can return that photo's URL.
        theme.setPhoto(Photo(Document(9L, "https://files.invalid/nordic.jpg", null, "photo", 4L, "theme", "themes")))
        val header = PartChooserItem(0L, "Woods")
        // The rows go in out of order. After sorting, section 0's header comes first, then its
        // part, then its theme, and section 1's header comes last, so the section decides before
        // the kind of row does.
        val rows = listOf(PartChooserItem(theme), PartChooserItem(0L, shade), header, PartChooserItem(1L, "Other")).sorted()
        assertEquals(listOf("HEADER", "PART_ITEM", "THEME_ITEM", "HEADER"), rows.map { it.type().name })
        // After sorting, index 2 is the theme row.
        assertEquals("https://files.invalid/nordic.jpg", rows[2].photo())
        // The part row hands back the same shade object it was built from.
        assertEquals(shade, rows[1].asOptionable())
    }

    @Test
    fun furnitureRowShowsNameVariantDimensionsAndHidesAZeroTotal() {
        val furniture = CoreFixtures.furniture(CoreFixtures.catalog(), BigDecimal("0.00"))
        val structure = Structure(1L, furniture, Structure.Support.FLOOR, Structure.TransformationFlag.FIXED, emptyList())
        val configuration = com.talrerel.osmose.core.model.objects.runtime.Configuration(
            1L, furniture, structure, ParametricInformation(ParametricType.OPTIMUM_OPTISSIME, 120f, 80.456f, 0f, 3, 0f), null
        ).also { furniture.linkTo(it) }
        val view = ConfigurationViewFurniture(TopBannerMode.RECAP, configuration)
        assertEquals("Desk", view.name())
        assertEquals("Dimensions: Width: 120 cm, Height: 80.46 cm, Number of doors: 3", view.description(Usage.CART))
        // A 0.00 total is no price to show.
        assertFalse(view.hasConfigurationPrice())
    }

    @Test
    fun recapGroupsIdenticalShadesUnderAPricedHeader() {
        val configuration = CoreFixtures.configuration(CoreFixtures.furniture(CoreFixtures.catalog()))
        CoreFixtures.shade(configuration, 10L, "OAK", BigDecimal("5"))
        // Two shades with the same reference and a price of 5 each.
        CoreFixtures.shade(configuration, 11L, "OAK", BigDecimal("5"))
        val view = ProjectRecapView.classicUsage(configuration, Project().apply { addConfiguration(configuration) })
        val header = view.items[1] as ConfigurationViewShadeHeader
        val part = view.items[2] as ConfigurationViewPart
        // Three rows: the furniture, one shade header, and a single row for both OAK shades.
        assertEquals(3, view.items.size)
        assertEquals("x2", part.quantity(Usage.RECAP))
        // The header total is 2 × 5 = 10.00 EUR.
        assertEquals("10.00 EUR", header.totalPrice(Usage.RECAP))
        // The furniture's 100 plus the shades' 10 gives 110.
        assertEquals(BigDecimal("110"), view.totalPrice())
        assertTrue(view.items[0] is ConfigurationViewFurniture)
        // The project holds only this configuration, so its position is ALONE.
        assertEquals(ProjectRecapView.ProjectRecapItemPosition.ALONE, view.projectPosition())
    }

    @Test
    fun recapGivesEachPartWithoutAReferenceItsOwnRow() {
        val configuration = CoreFixtures.configuration(CoreFixtures.furniture(CoreFixtures.catalog()))
        // Both shades have an empty reference.
        val first = CoreFixtures.shade(configuration, 10L, "")
        val second = CoreFixtures.shade(configuration, 11L, "")
        val view = ProjectRecapView.classicUsage(configuration, Project().apply { addConfiguration(configuration) })
        val rows = view.items.filterIsInstance<ConfigurationViewPart>()
        assertEquals(listOf(first, second), rows.map { it.part })
        // Parts with no reference are not grouped, so each gets its own x1 row, in the order they
        // were added.
        assertEquals(listOf("x1", "x1"), rows.map { it.quantity(Usage.RECAP) })
    }
}
