/*
 * Data layer holding an in-memory Index of entries by name and by reference, plus a static
 * accessor to the manager's data store, which the getter classes use.
 */
package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager
import queries.IndexQueries
import storage.DataStore

class FurnitureLoader(manager: DataLayerManager) :
    DataLayer(manager) {
    class Index(l: Long, val id: Long) {
        val byName: MutableMap<String, MutableList<IndexQueries.IndexEntry>> = LinkedHashMap()
        val byReference: MutableMap<String, MutableList<IndexQueries.IndexEntry>> =
            LinkedHashMap()

        fun indexByReference(s: String) {
            // Copies the entries listed under name s into byReference, grouped by each entry's
            // reference. An unknown name adds nothing, and calling twice for one name adds its
            // entries twice.
            byName[s]?.forEach { byReference.computeIfAbsent(it.reference) { mutableListOf() }.add(it) }
        }

        fun findFirst(reference: String): IndexQueries.IndexEntry? {
            // indexByReference adds an entry to each list as soon as it creates it, so first()
            // finds one; an unknown reference gives null.
            return byReference[reference]?.first()
        }
    }

    companion object {
        @JvmStatic
        fun getRepository(loader: FurnitureLoader): DataStore = loader.manager.store
    }
}
