/*
 * Tests the accessory filter of the configuration expander, which is created from a loader over an
 * in-memory SQLite data layer. Three accessories stored in a fixture configuration are filtered by
 * include and exclude lists. The references of the accessories kept are then compared in order.
 */
package app.configuration3

import android.database.sqlite.SQLiteDatabase
import com.talrerel.osmose.core.model.CoreFixtures
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Accessory
import datalayer.DataLayerManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.DataStore

/** The accessory filters of the expander, which pick the accessories the accessory screenshots step through. */
@RunWith(RobolectricTestRunner::class)
class ConfigurationExpanderTest {

    /**
     * Each accessory gets name A<reference> and internal reference i-<reference>, sits under the
     * furniture parent, and is stored as displayed so that accessories() returns it.
     */
    private fun accessory(configuration: Configuration, id: Long, reference: String) =
        Accessory(Accessory.AccessoryTempData().apply {
            this.id = id
            name = "A$reference"
            this.reference = reference
            internalReference = "i-$reference"
            relationship = PartInstance.from(
                id, PartInstance.PartLocation(1L, Configuration.FURNITURE_PARENT_ID, emptyList()), PartInstance.PartCompatibility(100L, 5L),
            )
        }).also { configuration.storeDisplayedPart(it) }

    @Test
    fun includedAndExcludedReferencesPickTheAccessoriesToExpand() {
        val db = SQLiteDatabase.create(null)
        val loader = ConfigurationLoader(DataLayerManager(DataStore { db }, null, null))
        val configuration = CoreFixtures.configuration(CoreFixtures.furniture(CoreFixtures.catalog()))
        accessory(configuration, 20L, "S")
        accessory(configuration, 21L, "D")
        accessory(configuration, 22L, "L")

        val expander = loader.ConfigurationExpander()
        // Inclusion matches either the internal reference (i-S) or the plain reference (D, L).
        expander.accessoriesToInclude = listOf("i-S", "D", "L")
        expander.accessoriesToExclude = listOf("22")
        val kept = expander.filter(configuration.accessories().values)
        // Traced: S passes through i-S and D through its reference. L is included but then
        // excluded by its id 22, which leaves S then D.
        assertEquals(listOf("S", "D"), kept.map { it.reference() })
    }
}
