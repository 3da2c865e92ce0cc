/*
 * Groups the catalog's query objects and DAOs around one CatalogSql built from the given database
 * supplier. Each object is created once per store, and the accessors return those same instances
 * on every call.
 */
package storage

import android.database.sqlite.SQLiteDatabase
import app.catalog.dao.CaptureDao
import app.catalog.dao.CatalogSql
import app.catalog.dao.DocumentDao
import app.catalog.dao.FurnitureDao
import app.catalog.dao.StructureDao
import app.catalog.dao.ShadeDao
import app.catalog.dao.ThemeDao
import app.catalog.dao.ThemeLinkDao
import dao.AssemblyDao
import dao.ZoneDao
import queries.AccessoryQueries
import queries.MaleLocationQueries

/** The catalog data the layers read: the cache database's queries and DAOs. */
open class DataStore(database: () -> SQLiteDatabase) {
    /**
     * Order matters here: Kotlin runs property initializers from top to bottom, so sql must be set
     * before repositories and daos read it.
     */
    private val sql = CatalogSql(database)
    private val repositories = Repositories(sql)
    private val daos = Daos(sql)

    fun repositories() = repositories

    /** The cache database's queries, for the layers that read a table of their own. */
    fun sql() = sql

    /**
     * Despite its name, this returns the DAO group, not an SQLiteDatabase.
     */
    fun database() = daos

    class Repositories(sql: CatalogSql) {
        private val accessories = AccessoryQueries(sql)
        private val maleLocations = MaleLocationQueries(sql)
        /**
         * A second AssemblyDao, separate from Daos.assemblyDao but built on the same CatalogSql,
         * so both see the same data.
         */
        private val assemblyLocations = AssemblyDao(sql)

        fun accessories() = accessories

        fun maleLocations() = maleLocations

        fun assemblyLocations() = assemblyLocations
    }

    class Daos(sql: CatalogSql) {
        private val shadeDao = ShadeDao(sql)
        private val themeDao = ThemeDao(sql)
        private val themeLinkDao = ThemeLinkDao(sql)
        private val captureDao = CaptureDao(sql)
        private val assemblyDao = AssemblyDao(sql)
        private val zones = ZoneDao(sql)
        private val documentDao = DocumentDao(sql)
        private val furnitureDao = FurnitureDao(sql)
        private val structureDao = StructureDao(sql)

        fun shadeDao() = shadeDao

        fun themeDao() = themeDao

        fun themeLinkDao() = themeLinkDao

        fun captureDao() = captureDao

        fun assemblyDao() = assemblyDao

        fun zones() = zones

        fun documentDao() = documentDao

        fun furnitureDao() = furnitureDao

        fun structureDao() = structureDao
    }
}
