/*
 * Builds recap mails with RecapMailGenerator over a project from CoreFixtures. The mail's subject
 * must match the Strings.CART_EMAIL_SUBJECT text, and its body must contain the configuration line
 * with its unit and quantity prices. The second test checks tileCount, which turns a surface into
 * a whole number of tiles. Before each test the Model, price display, configuration cache and
 * DataLayerManager are reset, so cached prices or catalogs from one test do not leak into the
 * next.
 */
package mail.recap

import app.configurator3.AppFileApp
import app.configurator3.AppModelApp
import com.talrerel.osmose.core.model.CoreFixtures
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.server.Accessory
import datalayer.DataLayerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.math.BigDecimal
import java.util.Locale

/** The recap mail of a cart: its subject, and a body listing the configurations with their prices. */
@RunWith(RobolectricTestRunner::class)
class RecapMailGeneratorTest {

    @Before
    fun start() {
        // Fixes the number format, so prices read "100.00" with a dot whatever the machine's
        // locale.
        Locale.setDefault(Locale.US)
        val context = RuntimeEnvironment.getApplication()
        // Model has to be initialized with the app's model and file adapters before any text or
        // price is read from it.
        Model.initialize(AppModelApp(context), AppFileApp(context), null)
        Model.invalidatePriceDisplay()
        ModelConfiguration.clearCache()
        DataLayerManager.instance = DataLayerManager(context)
    }

    @Test
    fun textMailListsEachConfigurationWithItsPrice() {
        val catalog = CoreFixtures.catalog()
        // The catalog has to be in DataLayerManager's catalogs for the generator to find the
        // furniture's data.
        DataLayerManager.catalogs.put(catalog)
        val configuration = CoreFixtures.configuration(CoreFixtures.furniture(catalog))
        val project = Project().apply {
            setName("Office")
            addConfiguration(configuration)
        }
        // A quantity of 2 is what turns the 100.00 EUR unit price into the 200.00 EUR total
        // checked below.
        val view = ProjectRecapView.classicUsage(configuration, project).apply { quantity = 2 }

        val mail = RecapMailGenerator().buildEmail(
            listOf(view),
            RecapGenerator.GenerationInfo(RecapGenerator.OutputMode.MAIL_USER_INFO_AFTER_INTRO),
        )

        assertEquals(Model.instance().text(Strings.CART_EMAIL_SUBJECT), mail.subject)
        // The configuration's line with its unit price, then the total of its quantity.
        assertTrue(mail.content, mail.content.contains("Configuration 1. Desk"))
        assertTrue(mail.content, mail.content.contains("100.00 EUR"))
        assertTrue(mail.content, mail.content.contains("200.00 EUR"))
    }

    @Test
    fun tileCountOfAWholeRoomSurfaceAddsTheExtraTilesBeforeRounding() {
        val configuration = CoreFixtures.configuration(CoreFixtures.furniture(CoreFixtures.catalog()))
        // The stored accessory's surface of 2.0 is the per-tile area that tileCount divides the
        // room surface by.
        configuration.storeDisplayedPart(Accessory(Accessory.AccessoryTempData().apply {
            id = 40L
            reference = "TILE"
            surface = 2.0
            relationship = PartInstance.from(
                40L, PartInstance.PartLocation(1L, Configuration.FURNITURE_PARENT_ID, emptyList()), PartInstance.PartCompatibility(CoreFixtures.DRESSING_ID, 20L),
            )
        }))
        // 5 m² typed as a whole number over 2 m² tiles: 2.5 tiles, 2.75 with the extra tiles.
        assertEquals("3", RecapMailGenerator.tileCount(configuration, BigDecimal("5")))
    }
}
