/*
 * Checks that a server object becomes a database row, and that a second insert with the same key
 * replaces it rather than adding one. It then checks how the file DAO sums the sizes still to
 * download. A private helper creates two tables, zones and documents, in a Robolectric database.
 * One JSON map is copied field by field into a ContentRecord, wrapped for the zones table,
 * inserted twice, queried and deleted. Three document rows are then written, and the cache is
 * registered so that DatabaseManager.fileDao() reads them.
 */
package app.records

import app.reactive.IdFieldCopier
import app.settings2.BooleanSettingUtil
import app.settings2.ModelListUtil
import database.DatabaseManager
import app.cache.CacheAccess
import app.configuration4.ModelDataLevel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sqlite.SqliteHelper
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class ServerRowsTest {

    /**
     * Creates only the two tables the test reads, and reports no table refresh on a version
     * change.
     */
    private class Cache : SqliteHelper(), CacheAccess {
        override fun onCreate() {
            database!!.execute("CREATE TABLE zones (_id INTEGER PRIMARY KEY,zone_id INTEGER,v_in_r BOOLEAN )")
            database!!.execute("CREATE TABLE documents (_id INTEGER PRIMARY KEY,size INTEGER,file_type TEXT,downloaded BOOLEAN,ignored BOOLEAN )")
        }

        override fun refreshTables(oldVersion: Int, newVersion: Int) = false

        override fun clear() = app.cache.CacheState.dropTables(database!!, withDrop = false)
    }

    @Test
    fun serverObjectsBecomeRowsThatReplaceAndDelete() {
        val cache = Cache().open(RuntimeEnvironment.getApplication(), "rows-test.db") as Cache
        val database = cache.database!!
        // Numbers arrive as BigDecimal or as text, booleans as 0/1
        val json = ServerJson(mapOf("id" to BigDecimal(7), "zone" to "12", "is_visible_in_recap" to BigDecimal.ZERO), true)
        val rows = ArrayList<ContentRecord>()
        val row = ContentRecord()
        // Stores the BigDecimal 7 under _id and returns the value of the next key, "zone". That
        // value arrives as the text "12" and comes back as 12L.
        assertEquals(12L, IdFieldCopier.putLongAndGetNext(json, "id", row, "_id", "zone"))
        row.putLong("zone_id", 12L)
        // The BigDecimal.ZERO under is_visible_in_recap becomes false in v_in_r, as the read of
        // column 2 confirms.
        BooleanSettingUtil.putBooleanSetting(json, "is_visible_in_recap", true, row, "v_in_r")
        val tableRows = ModelListUtil.addAndWrap(rows, row, "zones", rows)

        // The same rows go in twice, yet the query finds exactly one row. A second insert with _id
        // 7 therefore replaces the first.
        database.insert(tableRows)
        database.insert(tableRows)
        database.query("SELECT _id, zone_id, v_in_r FROM zones", arrayOf()).use {
            assertEquals(true, it.moveToNext())
            assertEquals(listOf(7L, 12L, false), listOf(it.getLong(0), it.getLong(1), it.getBoolean(2)))
            assertEquals(false, it.moveToNext())
        }
        // The delete returns the number of rows removed: the single row with _id 7.
        assertEquals(1, database.delete("zones", "_id = ?", "7"))

        // Photos count in what is left to download only from the photo level up
        database.execute("INSERT INTO documents (size, file_type, downloaded, ignored) VALUES (?, ?, 0, 0), (?, ?, 0, 0), (?, ?, 1, 0)", 100, "model", 50, "photo", 999, "model")
        // Registering the cache is what lets the file DAO below query these documents.
        CacheAccess.register(cache)
        val dao = DatabaseManager.fileDao()
        val remaining = { mode: ModelDataLevel ->
            dao.database.helper.open().readable().rawQuery(dao.remainingSizeQuery(mode), dao.remainingSizeArguments(mode))
                .use { if (it.moveToNext()) it.getLong(0) else 0L }
        }
        // REQUIRED counts only the model still to download, so the result is 100. The downloaded
        // 999 is excluded.
        assertEquals(100L, remaining(ModelDataLevel.REQUIRED))
        // With photos, the 50-byte photo is added: 100 + 50 = 150.
        assertEquals(150L, remaining(ModelDataLevel.REQUIRED_WITH_PHOTOS))
        cache.close()
    }
}
