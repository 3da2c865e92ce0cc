package app.catalog.search

import com.talrerel.osmose.core.model.enums.catalog.MeasurementSystem
import com.talrerel.osmose.core.model.objects.runtime.TranslationChoice
import com.talrerel.osmose.core.model.objects.server.Catalog
import datalayer.DataLayer
import datalayer.DataLayerManager

/** The catalogs layer of the data-layer registry: the catalogs loaded so far, by id. */
class Catalogs(manager: DataLayerManager) : DataLayer(manager) {
    private val loaded = LinkedHashMap<Long, Catalog>()

    fun put(catalog: Catalog) {
        loaded[catalog.id] = catalog
    }

    fun byId(id: Long): Catalog? = loaded[id]

    /**
     * The first catalog, by position: the one the app opens when no other is chosen. With [load],
     * the catalogs are read from the cache first when none is loaded yet.
     */
    fun defaultCatalog(load: Boolean): Catalog? {
        if (load && loaded.isEmpty()) loadAll()
        return loaded.values.firstOrNull()
    }

    /** The catalog the app shows: the default one ([load] as in [defaultCatalog]). */
    fun getCatalog(load: Boolean): Catalog? = defaultCatalog(load)

    /** Reads the downloaded catalogs, in position order. */
    fun loadAll() {
        manager.store.sql().query(
            "SELECT _id, name, currency, company_id, preferred_language, fallback_language, measurement_system" +
                " FROM catalogs ORDER BY position ASC, _id ASC", emptyList()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val data = Catalog.CatalogTempData()
                data.id = cursor.getLong(0)
                data.name = cursor.getString(1)
                data.currency = cursor.getStringOrNull(2)
                data.companyId = cursor.getLongOrNull(3)
                data.translationChoice = TranslationChoice(cursor.getStringOrNull(4), cursor.getStringOrNull(5))
                cursor.getStringOrNull(6)?.let { data.measurementSystem = MeasurementSystem.safeFromValue(it) }
                put(Catalog(data))
            }
        }
        // Each catalog's logo is its photo document.
        manager.documents.cacheAll(loaded.values)
    }

    fun find(id: Long): Catalog? = byId(id)

    /** The catalog that holds the category [categoryId]; null when the category is unknown. */
    fun getCatalogOf(categoryId: Long): Catalog? {
        val catalogId = manager.store.sql().query("SELECT catalog_id FROM categories WHERE _id = ?", listOf(categoryId))
            .use { cursor -> if (cursor.moveToNext()) cursor.getLongOrNull(0) else null } ?: return null
        if (loaded.isEmpty()) loadAll()
        return byId(catalogId)
    }

    /** The catalog the app shows, as [getCatalog]. */
    fun current(load: Boolean): Catalog? = getCatalog(load)

    /** The loaded catalogs, in load order. */
    fun getCatalogList(): ArrayList<Catalog> = ArrayList(loaded.values)
}
