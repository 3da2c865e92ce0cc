/*
 * Tests that a furniture reports its accessory and shade configs as configurable when the catalog
 * database links its assembly to an accessory and its dressing to a shade, and as not configurable
 * when no row matches. An in-memory SQLite database with one link row in each table backs a data
 * layer manager. The app, the configurator app and the model are all installed globally before the
 * furniture is queried.
 */
package app.configurator3

import android.database.sqlite.SQLiteDatabase
import app.configurator.TalrerelSettings
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.furniture.AccessoryConfig
import com.talrerel.osmose.core.model.enums.furniture.ShadeConfig
import com.talrerel.osmose.core.model.objects.server.Furniture
import datalayer.DataLayerManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.DataStore

/** Whether a furniture's accessories and shades can be chosen, as the app answers the model from the catalog's links. */
@RunWith(RobolectricTestRunner::class)
class ConfiguratorAppTest {
    /**
     * The assembly id doubles as the furniture id, and the dressing id is set separately so the
     * shade links can match on it.
     */
    private fun furniture(assembly: Long, dressing: Long) = Furniture(Furniture.FurnitureTempData().apply {
        id = assembly
        name = "Desk"
        assemblyId = assembly
        dressingId = dressing
    })

    @Test
    fun furnitureConfigsFollowTheCatalogLinks() {
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE assembly_link (_id INTEGER PRIMARY KEY,assembly_id INTEGER,location_id INTEGER,accessory_id INTEGER)")
        db.execSQL("CREATE TABLE dressing_shade_links (_id INTEGER PRIMARY KEY,dressing_id INTEGER,zone_id INTEGER,shade_id INTEGER )")
        // Assembly 7 links to accessory 20 and dressing 3 to shade 2, so furniture(7, 3) has links
        // and furniture(8, 4) has none.
        db.execSQL("INSERT INTO assembly_link (assembly_id, location_id, accessory_id) VALUES (7, 5, 20)")
        db.execSQL("INSERT INTO dressing_shade_links (dressing_id, zone_id, shade_id) VALUES (3, 1, 2)")
        // The global instance is set before the model is initialised, so the queries below run
        // against this database.
        DataLayerManager.instance = DataLayerManager(DataStore { db }, null, null)
        val context = RuntimeEnvironment.getApplication()
        ConfiguratorApp.instance = ConfiguratorApp(TalrerelSettings(context))
        // Model.initialize receives the configurator app instance, so it must follow the
        // ConfiguratorApp assignment above.
        Model.initialize(AppModelApp(context), AppFileApp(context), ConfiguratorApp.instance)

        assertEquals(AccessoryConfig.CONFIGURABLE, furniture(7, 3).accessoryConfig())
        assertEquals(ShadeConfig.CONFIGURABLE, furniture(7, 3).shadeConfig())
        assertEquals(AccessoryConfig.NO_CONFIG, furniture(8, 4).accessoryConfig())
        assertEquals(ShadeConfig.NO_CONFIG, furniture(8, 4).shadeConfig())
    }
}
