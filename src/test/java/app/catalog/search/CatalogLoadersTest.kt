/*
 * Checks the catalog loaders reached through DataLayerManager (shades, accessories, structures,
 * assembly themes and captures) and the configuration creator over an in-memory SQLite database.
 * fill creates the tables and inserts the rows. It then builds manager over the database,
 * publishes it as DataLayerManager.instance, and builds a catalog, a furniture of assembly 100 and
 * the target configuration the loaders take. Some tests add tables and rows of their own before
 * querying. instance is initialised when the test object is constructed, before fill runs.
 */
package app.catalog.search

import android.database.sqlite.SQLiteDatabase
import app.configuration4.ConfigurationCreatorImpl
import app.configuration4.DataFillMode
import app.records.ContentRecord
import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.Structure
import com.talrerel.osmose.core.model.enums.shades.ShadeOpacityStyle
import com.talrerel.osmose.core.model.enums.shades.ShadeRotationStyle
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.PartToDisplay
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.Furniture
import datalayer.DataLayerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.DataStore
import java.math.BigDecimal

/** The catalog loaders of the data-layer registry, over a cache database holding downloaded rows. */
@RunWith(RobolectricTestRunner::class)
class CatalogLoadersTest {
    private lateinit var db: SQLiteDatabase
    private lateinit var manager: DataLayerManager
    /**
     * The configuration of furniture 70 in catalog 1 and assembly 100, built in fill; furniture 70
     * has no row in furnitures.
     */
    private lateinit var target: Configuration

    /**
     * Same rule as in the DAO tests: only Long, Double, Boolean or String? values, with null
     * stored as a null column.
     */
    private fun row(table: String, vararg values: Pair<String, Any?>) {
        val record = ContentRecord()
        values.forEach { (column, value) ->
            when (value) {
                is Long -> record.putLong(column, value)
                is Double -> record.putDouble(column, value)
                is Boolean -> record.putBoolean(column, value)
                else -> record.putString(column, value as String?)
            }
        }
        db.insert(table, null, record.toContentValues())
    }

    /**
     * Every shade gets price 3.5, cost 1.25, surface 2.0 and category "4". Only id, name, catalog,
     * reference, position and config choice vary. The internal reference is "i-" plus the
     * reference, so "R" gives "i-R".
     */
    private fun shade(id: Long, name: String, catalog: Long, ref: String, position: Double, choice: String? = null) =
        row("shades", "_id" to id, "name" to name, "price" to 3.5, "cost_p" to 1.25, "catalog_id" to catalog,
            "reference" to ref, "internal_reference" to "i-$ref", "config_choice" to choice, "description" to "d",
            "surface" to 2.0, "unit" to "m2", "categories" to "4", "position" to position, "is_business" to false)

    /**
     * Every accessory lies in catalog 1 at price 9.0 and stores the server values of the
     * DEACTIVATED opacity and rotation styles.
     */
    private fun accessory(id: Long, name: String, ref: String, position: Double) =
        row("accessories", "_id" to id, "name" to name, "description" to "d", "price" to 9.0, "catalog_id" to 1L,
            "reference" to ref, "internal_reference" to "i-$ref", "surface" to 1.0, "position" to position,
            "volume_checker_x" to 0.5, "is_modular" to true, "v_in_r" to true, "is_select" to true,
            "opacity_style" to ShadeOpacityStyle.DEACTIVATED.serverValue(),
            "rotation_style" to ShadeRotationStyle.DEACTIVATED.serverValue())

    @Before
    fun fill() {
        db = SQLiteDatabase.create(null)
        listOf(
            "CREATE TABLE shades (_id INTEGER PRIMARY KEY,name TEXT,price REAL,cost_p REAL,catalog_id INTEGER,reference TEXT,internal_reference TEXT,config_choice TEXT,description TEXT,surface REAL,unit TEXT,categories TEXT,position REAL,family TEXT,classifier TEXT,is_business BOOLEAN,ref_pattern TEXT,v_in_r BOOLEAN)",
            "CREATE TABLE accessories (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,categories TEXT,price REAL,ecotax REAL,vat REAL,ecom_c TEXT,ecom REAL,cost_p REAL,catalog_id INTEGER,reference TEXT,internal_reference TEXT,config_choice TEXT,surface REAL,opacity_style TEXT,rotation_style TEXT,incremental_anchor_id BOOLEAN,x REAL,y REAL,z REAL,volume_checker_x REAL,volume_checker_y REAL,volume_checker_z REAL,volume_checker_offset_x REAL,volume_checker_offset_y REAL,volume_checker_offset_z REAL,position REAL,family TEXT,classifier TEXT,is_modular BOOLEAN,is_empty BOOLEAN,is_business BOOLEAN,m_name TEXT,m_c_ref TEXT,v_in_r BOOLEAN,ref_pattern TEXT,incl_in_dim BOOLEAN,ext_clic BOOLEAN,is_select BOOLEAN)",
            "CREATE TABLE assembly_link (_id INTEGER PRIMARY KEY,assembly_id INTEGER,location_id INTEGER,accessory_id INTEGER)",
            "CREATE TABLE assembly_locations (_id INTEGER PRIMARY KEY,location_type TEXT,name TEXT,config_target TEXT,guidance TEXT,zones_guidance TEXT,internal_id TEXT,tags TEXT,position REAL,v_in_r BOOLEAN,orientation TEXT)",
            "CREATE TABLE accessory_location (_id INTEGER PRIMARY KEY,object_id INTEGER,object_type TEXT,target_id INTEGER,name TEXT,guidance TEXT,config_target TEXT,v_in_r BOOLEAN,rotation_increment INTEGER)",
            "CREATE TABLE accessory_zone (_id INTEGER PRIMARY KEY,object_id INTEGER,object_type TEXT,target_id INTEGER,name TEXT,guidance TEXT,config_target TEXT,rotation_increment REAL,v_in_r BOOLEAN)",
            "CREATE TABLE dressing_shade_links (_id INTEGER PRIMARY KEY,dressing_id INTEGER,zone_id INTEGER,shade_id INTEGER)",
            "CREATE TABLE server_captures (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,catalog_id INTEGER,focal_length REAL,sensor_height REAL,position_x REAL,position_y REAL,position_z REAL,rotation_w REAL,rotation_x REAL,rotation_y REAL,rotation_z REAL,position REAL)",
            "CREATE TABLE category_capture_links (_id INTEGER PRIMARY KEY,category_id INTEGER,capture_id INTEGER)",
            "CREATE TABLE furnitures (_id INTEGER PRIMARY KEY,catalog_id INTEGER,name TEXT,description TEXT,short_description TEXT,reference TEXT,internal_reference TEXT,family TEXT,position INTEGER,url TEXT,collection_id INTEGER,price REAL,ecotax REAL,ecom REAL,cost_p REAL,dressing_id INTEGER,default_theme_id INTEGER,assembly_id INTEGER,default_shade_category_id INTEGER,is_displayable BOOLEAN,display_price BOOLEAN,can_add_to_cart BOOLEAN,is_room BOOLEAN)",
            "CREATE TABLE collections (_id INTEGER PRIMARY KEY,name TEXT)",
            "CREATE TABLE documents (_id INTEGER PRIMARY KEY,internal_id INTEGER,url TEXT,size INTEGER,position INTEGER,file_type TEXT,fileable_id INTEGER,fileable_type TEXT,directory TEXT)",
        ).forEach(db::execSQL)
        // The only document is a photo of shade 2 (fileable_type shade, fileable_id 2) with
        // internal id 600, which the shade test reads back as Blue's photo id. Its _id is left to
        // SQLite.
        row("documents", "internal_id" to 600L, "url" to "https://files/blue.jpg", "position" to 1L, "file_type" to "photo", "fileable_id" to 2L, "fileable_type" to "shade")
        // Red and Blue are in catalog 1 and Green is in catalog 2. Only Red has a config choice,
        // and Blue's position of 1.0 puts it before Red.
        shade(1, "Red", 1, "R", 2.0, "red")
        shade(2, "Blue", 1, "B", 1.0)
        shade(3, "Green", 2, "G", 0.0)
        accessory(20, "Shelf", "S", 2.0)
        accessory(21, "Drawer", "D", 1.0)
        accessory(22, "Lamp", "L", 0.0)
        // Location 5 is female with config target "left|right", 6 is the female "on shelf"
        // location, and 7 is the male "back" one.
        row("assembly_locations", "_id" to 5L, "location_type" to "female", "name" to "top", "config_target" to "left|right", "position" to 1.0)
        row("assembly_locations", "_id" to 6L, "location_type" to "female", "name" to "on shelf", "internal_id" to "s1", "position" to 1.0)
        row("assembly_locations", "_id" to 7L, "location_type" to "male", "name" to "back", "tags" to "wall", "position" to 2.0)
        row("accessory_location", "_id" to 1L, "object_id" to 20L, "object_type" to "accessory", "target_id" to 6L)
        row("accessory_location", "_id" to 2L, "object_id" to 20L, "object_type" to "accessory", "target_id" to 7L)
        row("accessory_zone", "_id" to 1L, "object_id" to 20L, "object_type" to "accessory", "target_id" to 300L, "name" to "front", "config_target" to "door")
        // Assembly 100 links Shelf and Drawer at location 5. Lamp is linked at location 5 only
        // under assembly 101, and at location 6 under assembly 20, which is Shelf's id.
        row("assembly_link", "_id" to 40L, "assembly_id" to 100L, "location_id" to 5L, "accessory_id" to 20L)
        row("assembly_link", "_id" to 41L, "assembly_id" to 100L, "location_id" to 5L, "accessory_id" to 21L)
        row("assembly_link", "_id" to 42L, "assembly_id" to 101L, "location_id" to 5L, "accessory_id" to 22L)
        row("assembly_link", "_id" to 43L, "assembly_id" to 20L, "location_id" to 6L, "accessory_id" to 22L)
        row("server_captures", "_id" to 50L, "name" to "Front", "catalog_id" to 1L, "focal_length" to 35.0, "position" to 1.0)
        row("category_capture_links", "_id" to 1L, "category_id" to 9L, "capture_id" to 50L)
        row("collections", "_id" to 3L, "name" to "Loft")
        // Furnitures 72 and 71 share reference SOFA, collection 3 and assembly 100; 72 is inserted
        // first, yet the configuration test expects 71.
        row("furnitures", "_id" to 72L, "catalog_id" to 1L, "name" to "Sofa B", "reference" to "SOFA", "collection_id" to 3L, "assembly_id" to 100L)
        row("furnitures", "_id" to 71L, "catalog_id" to 1L, "name" to "Sofa A", "reference" to "SOFA", "collection_id" to 3L, "assembly_id" to 100L)
        // The static DataLayerManager.instance is set to this manager, so code that reads it
        // during the tests works on this database.
        manager = DataLayerManager(DataStore { db }, null, null)
        DataLayerManager.instance = manager
        val sorting = ItemSorting.ItemSortingTempData().apply {
            shades = SortingOrder.POSITION
            accessories = SortingOrder.NAME_ASC
        }
        val catalog = Catalog(Catalog.CatalogTempData().apply { id = 1; this.sorting = ItemSorting(sorting) })
        val furniture = Furniture(Furniture.FurnitureTempData().apply { id = 70; this.catalog = catalog; assemblyId = 100 })
        target = Configuration(1, furniture, null, null, null)
    }

    /**
     * Its numbers 5, 100 and 40 are those of location 5, assembly 100 and link 40 in the rows.
     */
    private val instance =
        PartInstance.from(null, PartInstance.PartLocation(0, 5, emptyList()), PartInstance.PartCompatibility(100, 40))

    @Test
    fun shadesOfTheCatalogLoadCountAndFind() {
        val shades = manager.shades
        // Only catalog 1's shades come back, Blue before Red by position, and Green of catalog 2
        // is left out; the count agrees at 2. Blue carries photo 600 and Red none, and price and
        // cost come back as BigDecimal from 3.5 and 1.25.
        val loaded = shades.loadShades(target, ShadeSearch.ShadeSearchOutput.empty(), instance, BigDecimal("4"), DataFillMode.NO_OPTIONS)
        assertEquals(listOf("Blue", "Red"), loaded.map { it.name() })
        assertEquals(listOf(600L, null), loaded.map { it.photo()?.asDocument()?.id() })
        assertEquals(listOf(BigDecimal("3.5"), BigDecimal("1.25"), null), loaded[0].run { listOf(price(), costPrice(), surfaceToFill()) })
        assertEquals(2L, shades.countShades(target, ShadeSearch.ShadeSearchOutput.empty(), instance, null))
        // Config choice "red" finds shade 1, while reference "G", which is Green's, finds nothing.
        assertEquals(1L, shades.findShade(target, configChoice = "red", relationship = instance, newSurface = null)!!.id())
        assertNull(shades.findShade(target, reference = "G", relationship = instance, newSurface = null))
    }

    @Test
    fun accessoriesOfATargetLocation() {
        // The instance the choosers build for location 5 of the structure: parent -1, target 5.
        val structure = Structure(1, target.furniture(), Structure.Support.FLOOR, Structure.TransformationFlag.FREE, emptyList())
        val top = AssemblyLocation(AssemblyLocation.LocationTempData().apply { id = 5; configTarget = "left|right" })
        val instance = PartInstance.from(target, structure, top)
        // Drawer and Shelf are the accessories linked to location 5 under assembly 100; Lamp is
        // linked there only under assembly 101. CONSTRUCTION_ONLY still leaves every result with
        // its construction data ready.
        val loaded = manager.accessories.loadAccessories(target, instance.location(), instance.compatibility(), DataFillMode.CONSTRUCTION_ONLY)
        assertEquals(listOf("Drawer", "Shelf"), loaded.map { it.name() })
        val shelf = loaded[1]
        assertEquals(listOf(300L), shelf.zones().map { it.id() })
        assertEquals(listOf(7L), shelf.maleLocations.map { it.id() })
        // Shelf's zone is target 300 from accessory_zone, its male location is 7, and of its
        // locations 6 and 7 only 6 appears among its accessory targets.
        val places = shelf.filteredTargets<BaseTarget>(Modifiable.ModifiableType.ACCESSORIES) +
            shelf.overridableTargets<BaseTarget>(Modifiable.ModifiableType.ACCESSORIES)
        assertEquals(listOf(6L), places.map { it.id() })
        // One accessory linked there: the location is overridable.
        assertEquals(listOf(6L), shelf.overridableTargets<BaseTarget>(Modifiable.ModifiableType.ACCESSORIES).map { it.id() })
        assertTrue(loaded.all { it.isConstructionDataReady })
        assertEquals(listOf(-1L, 5L), loaded[0].relationship().run { listOf(location().parentId, compatibility().targetId) })
        assertEquals(listOf("left", "right"), loaded[0].relationship().location().targets.map { it.target })
        // Shelf is found by reference S at the instance's location. Lamp (L), linked to location 5
        // only under assembly 101, is not found.
        assertTrue(manager.accessories.hasAccessory(reference = "S", partInstance = instance))
        assertFalse(manager.accessories.hasAccessory(reference = "L", partInstance = instance))
    }

    @Test
    fun structureCarriesTheZonesAndLocationsOfItsFurniture() {
        // structures exists only in this test. Structure 80 belongs to furniture 73 (dressing 8,
        // assembly 100), which carries zone 301 and location 5 through rows of type furniture; the
        // zone shows up as a shade target.
        db.execSQL("CREATE TABLE structures (_id INTEGER PRIMARY KEY,furniture_id INTEGER,support TEXT,transformation_flag TEXT)")
        row("structures", "_id" to 80L, "furniture_id" to 73L)
        row("furnitures", "_id" to 73L, "catalog_id" to 1L, "name" to "Table", "reference" to "TABLE", "dressing_id" to 8L, "assembly_id" to 100L)
        row("accessory_zone", "_id" to 2L, "object_id" to 73L, "object_type" to "furniture", "target_id" to 301L, "name" to "top")
        row("accessory_location", "_id" to 3L, "object_id" to 73L, "object_type" to "furniture", "target_id" to 5L)
        val structure = manager.structures.findStructure(Furniture(Furniture.FurnitureTempData().apply { id = 73; dressingId = 8; assemblyId = 100 }))!!
        assertEquals(listOf(301L), structure.filteredTargets<BaseTarget>(Modifiable.ModifiableType.SHADES).map { it.id() })
        // Two accessories are linked to location 5 of the assembly: the location is overridable.
        assertEquals(listOf(5L), structure.overridableTargets<BaseTarget>(Modifiable.ModifiableType.ACCESSORIES).map { it.id() })
    }

    @Test
    fun consistencyReportOfTheCatalog() {
        // Only furniture 71 gets a structure, so 72 is listed without one. Only 72 gets default
        // theme 90, so 71 is listed without a default. Oak (90) links shade 1 while Ash (91) has
        // no link, so Ash alone lacks selected shades. Furniture 70 has no row and appears
        // nowhere.
        db.execSQL("CREATE TABLE structures (_id INTEGER PRIMARY KEY,furniture_id INTEGER,support TEXT,transformation_flag TEXT)")
        db.execSQL("CREATE TABLE assembly_themes (_id INTEGER PRIMARY KEY,assembly_id INTEGER,name TEXT,is_default BOOLEAN)")
        db.execSQL("CREATE TABLE theme_links (_id INTEGER PRIMARY KEY,theme_id INTEGER,zone_id INTEGER,shade_id INTEGER)")
        row("structures", "_id" to 80L, "furniture_id" to 71L)
        db.execSQL("UPDATE furnitures SET default_theme_id = 90 WHERE _id = 72")
        row("assembly_themes", "_id" to 90L, "name" to "Oak")
        row("assembly_themes", "_id" to 91L, "name" to "Ash")
        row("theme_links", "_id" to 1L, "theme_id" to 90L, "shade_id" to 1L)
        val report = Furnitures(manager.assemblyThemes).call()
        assertEquals(listOf(72L), report.noStructure.map { it.id })
        assertEquals(listOf(71L), report.noDefaultTheme.map { it.id })
        assertEquals(listOf("Ash"), report.noSelectedShades.map { it.name })
    }

    @Test
    fun capturesOfACategory() {
        val category = Category(Category.CategoryTempData().apply { id = 9 })
        val captures = manager.getOrCreate(DataLayerManager.DataLayerType.SERVER_CAPTURES) as CaptureLoader
        // The loader comes from getOrCreate by type. Category 9 links only capture 50, and the
        // result is collected and waited on with blockingGet.
        assertEquals(listOf(50L), captures.loadCaptures(listOf(category)).toList().blockingGet().map { it.id() })
    }

    @Test
    fun configurationOfAFurnitureReferenceAndItsShade() {
        // The catalog is put into manager.catalogs, and errorHandler is replaced by one that
        // rethrows, so any error during creation fails the test.
        manager.catalogs.put(target.requireCatalog())
        ConfigurationCreatorImpl.errorHandler = { throw it }
        val creator = ConfigurationCreatorImpl.instance
        // Reference SOFA matches furnitures 72 and 71, and the configuration takes 71, with
        // collection name Loft from collection 3 and catalog 1.
        val configuration = creator.createConfiguration(null, "SOFA", null, false)
        assertEquals(listOf(71L, "Loft", 1L), configuration.furniture().run { listOf(id(), collection(), configuration.requireCatalog().id) })
        // A shade part asked for by config choice "red" is reported available and is created as
        // shade 1, Red.
        val shade = PartToDisplay(Modifiable.ModifiableType.SHADES, null, "red", true, instance, null)
        assertTrue(creator.isPartAvailable(configuration, shade))
        assertEquals(1L, creator.createPart(configuration, shade)!!.id())
    }
}
