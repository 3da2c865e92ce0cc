/*
 * Checks the theme, theme-link and capture DAOs and the query builder against an in-memory SQLite
 * database. fill rebuilds the tables and rows before each test and wraps the database in store.
 * Each test reads through store.database() and flattens cursors with rows, so expected values are
 * compared by column index.
 */
package app.catalog.dao

import android.database.sqlite.SQLiteDatabase
import app.database.query.QueryBuilder
import app.records.ContentRecord
import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import datalayer.DbCursor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.DataStore

/** The catalog reads over a cache database holding the rows the download writes. */
@RunWith(RobolectricTestRunner::class)
class CatalogDaoTest {
    private lateinit var db: SQLiteDatabase
    private lateinit var store: DataStore

    /**
     * The value's runtime type picks the ContentRecord setter. Anything that is not a Long, Double
     * or Boolean is cast to String?, so null becomes a null column while an Int would throw a
     * ClassCastException; this is why ids are written as 1L.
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
     * Collects one list of the given column values per row until moveToNext returns false, then
     * closes the cursor through use; an empty cursor gives an empty list.
     */
    private fun DbCursor.rows(vararg columns: Int) =
        use { generateSequence { if (moveToNext()) columns.map { value(it) } else null }.toList() }

    @Before
    fun fill() {
        db = SQLiteDatabase.create(null)
        listOf(
            "CREATE TABLE assembly_themes (_id INTEGER PRIMARY KEY,assembly_id INTEGER,name TEXT,price REAL,is_default BOOLEAN,position REAL)",
            "CREATE TABLE theme_links (_id INTEGER PRIMARY KEY,theme_id INTEGER,zone_id INTEGER,shade_id INTEGER)",
            "CREATE TABLE shades (_id INTEGER PRIMARY KEY,name TEXT,reference TEXT,categories TEXT,family TEXT)",
            "CREATE TABLE server_captures (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,catalog_id INTEGER,focal_length REAL,sensor_height REAL,position_x REAL,position_y REAL,position_z REAL,rotation_w REAL,rotation_x REAL,rotation_y REAL,rotation_z REAL,position REAL)",
            "CREATE TABLE category_capture_links (_id INTEGER PRIMARY KEY,category_id INTEGER,capture_id INTEGER)",
        ).forEach(db::execSQL)
        store = DataStore { db }
        // Assembly 10 holds Oak (position 2.0) and Walnut (position 1.0, the default); Ash belongs
        // to assembly 11 and must stay out of assembly 10's queries.
        row("assembly_themes", "_id" to 1L, "assembly_id" to 10L, "name" to "Oak", "price" to 12.5, "is_default" to false, "position" to 2.0)
        row("assembly_themes", "_id" to 2L, "assembly_id" to 10L, "name" to "Walnut", "price" to 20.0, "is_default" to true, "position" to 1.0)
        row("assembly_themes", "_id" to 3L, "assembly_id" to 11L, "name" to "Ash", "price" to 5.0, "is_default" to true, "position" to 0.0)
        row("shades", "_id" to 7L, "name" to "Blue", "reference" to "B-1", "categories" to "4|5", "family" to "fabric")
        row("theme_links", "_id" to 30L, "theme_id" to 2L, "zone_id" to 100L, "shade_id" to 7L)
        row("theme_links", "_id" to 31L, "theme_id" to 3L, "zone_id" to 100L, "shade_id" to 7L)
        // By position, capture 51 (1.0) comes before 50 (2.0); category 9 links both captures, and
        // category 8 links only 51.
        row("server_captures", "_id" to 50L, "name" to "Front", "catalog_id" to 1L, "focal_length" to 35.0, "position" to 2.0)
        row("server_captures", "_id" to 51L, "name" to "Side", "catalog_id" to 1L, "focal_length" to 50.0, "position" to 1.0)
        row("category_capture_links", "_id" to 1L, "category_id" to 9L, "capture_id" to 50L)
        row("category_capture_links", "_id" to 2L, "category_id" to 9L, "capture_id" to 51L)
        row("category_capture_links", "_id" to 3L, "category_id" to 8L, "capture_id" to 51L)
    }

    /**
     * Sorted by position, Walnut (1.0) comes before Oak (2.0). is_default reads back as 1L or 0L,
     * and the reference and config choice columns come back null.
     */
    @Test
    fun themesOfADressingInTheReadersColumnOrder() {
        val themes = store.database().themeDao()
        val none = ShadeSearch.ShadeSearchOutput.empty()
        // id, name, reference, price, is_default, dressing, position, config choice
        assertEquals(
            listOf(listOf(2L, "Walnut", null, 20.0, 1L, 10L, 1.0, null), listOf(1L, "Oak", null, 12.5, 0L, 10L, 2.0, null)),
            themes.query(null, null, 10L, none, false, ThemeDao.Mode.CLASSIC, SortingOrder.POSITION).rows(0, 1, 2, 3, 4, 5, 6, 7),
        )
        assertEquals(listOf(listOf(1L)), themes.query(null, null, 10L, none, false, ThemeDao.Mode.CLASSIC, SortingOrder.NAME_ASC).rows(0).take(1))
        // With the fifth argument true, only Walnut is returned; it is the one row of assembly 10
        // with is_default true.
        assertEquals(listOf(listOf(2L)), themes.query(null, null, 10L, none, true, ThemeDao.Mode.CLASSIC, SortingOrder.NAME_ASC).rows(0))
        assertEquals(listOf(listOf(1L)), themes.query(1L, null, 10L, none, false, ThemeDao.Mode.FOR_COUNT, null).rows(0))
        // No downloaded theme carries a config choice
        assertEquals(0, themes.query(null, "Oak", 10L, none, false, ThemeDao.Mode.CLASSIC, null).rows(0).size)
    }

    @Test
    fun themeLinksCarryTheirShade() {
        assertEquals(
            listOf(listOf(30L, 2L, 7L, 100L, "B-1", "4|5", "fabric")),
            store.database().themeLinkDao().findLinks(listOf(2L), ThemeLinkDao.Mode.CLASSIC).rows(0, 1, 2, 3, 4, 5, 6),
        )
    }

    @Test
    fun capturesOfCategoriesByCategoryThenPosition() {
        // Capture 51 comes once for category 8, then 51 before 50 for category 9. Index 14 is the
        // column after the fourteen server_captures columns and holds the linked category id.
        assertEquals(
            listOf(listOf(51L, 8L), listOf(51L, 9L), listOf(50L, 9L)),
            store.database().captureDao().findByCategories(listOf(8L, 9L)).rows(0, 14),
        )
    }

    /**
     * The expected args follow placeholder order: shade 7 and the case values 1 and 0 of the
     * subquery column, then zone 100 of the join, then the IN ids. The whereEquals with null adds
     * no argument.
     */
    @Test
    fun builtQueriesBindTheirValuesInPlaceholderOrder() {
        val query = QueryBuilder.create(100)
        query.select("assembly_themes", true, "name")
        val linked = QueryBuilder.create(50).select("theme_links", false, "_id").from("theme_links")
            .whereColumnEquals("theme_links", "theme_id", "assembly_themes", "_id").whereEquals("theme_links", "shade_id", 7L)
        query.addSubqueryColumn(QueryBuilder.create(50).caseExists(linked, 1, 0), "INTEGER")
        query.from("assembly_themes")
        query.leftJoin(QueryBuilder.Join("theme_links", "theme_id", "assembly_themes", "_id").onEquals("theme_links", "zone_id", 100L))
        query.whereEquals("theme_links", "_id", null)
        query.whereIn("assembly_themes", "_id", listOf(1L, 2L, 3L))
        query.orderBy("assembly_themes", "name", QueryBuilder.SortOrder.DESC)
        assertEquals(listOf("7", "1", "0", "100", "1", "2", "3"), query.args().toList())
        // Theme 1 has no link in zone 100, so its joined link id is null and it is kept, while
        // links 30 and 31 drop themes 2 and 3. No link of theme 1 uses shade 7, so the exists
        // column is 0.
        assertEquals(listOf(listOf("Oak", 0L)), datalayer.SqlCursor(db.rawQuery(query.toString(), query.args())).rows(0, 1))
        // The quoted value goes through args and the query still runs; it matches nothing, since
        // the only shade is Blue.
        val quoted = QueryBuilder.create(50).select("shades", false, "_id").from("shades").whereString("shades", "name", "O'Neil")
        assertEquals(0, datalayer.SqlCursor(db.rawQuery(quoted.toString(), quoted.args())).rows(0).size)
    }
}
