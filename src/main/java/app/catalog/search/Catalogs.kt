package app.catalog.search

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

    fun find(id: Long): Catalog? = byId(id)
}
