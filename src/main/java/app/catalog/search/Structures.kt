package app.catalog.search

import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Structure
import datalayer.DataLayer
import datalayer.DataLayerManager

/** The structures layer of the data-layer registry: the 3D structure of each furniture. */
class Structures(manager: DataLayerManager) : DataLayer(manager) {
    /** The furniture's structure with its model documents, zones and locations, null when it has none. */
    fun findStructure(furniture: Furniture): Structure? {
        val database = manager.store.database()
        val (id, support, flag) =
            database.structureDao().findByFurniture(furniture.id()).use { cursor ->
                if (!cursor.moveToNext()) return null
                Triple(cursor.getLong(0), cursor.getStringOrNull(1), cursor.getStringOrNull(2))
            }
        val documents = ArrayList<Document>()
        database.documentDao().findFiled(FILEABLE_TYPE, listOf(id), null).use { cursor ->
            while (cursor.moveToNext()) {
                documents +=
                    Document(
                        cursor.getLong(0), cursor.getString(1), cursor.getLongOrNull(2), cursor.getString(3),
                        cursor.getLong(4), cursor.getString(5), cursor.getStringOrNull(6),
                    )
            }
        }
        val structure = Structure(
            id,
            furniture,
            support?.let { Structure.Support.valueOf(it.uppercase()) } ?: Structure.Support.FLOOR,
            flag?.let { Structure.TransformationFlag.valueOf(it.uppercase()) } ?: Structure.TransformationFlag.FREE,
            documents,
        )
        // The structure carries the shade zones and the assembly locations of its furniture.
        manager.zones.attachZones(listOf(structure), furniture.catalog())
        manager.assemblyLocations.updateStructures(listOf(structure), furniture.catalog())
        structure.setConstructionDataReady(true)
        return structure
    }

    private companion object {
        const val FILEABLE_TYPE = "structure"
    }
}
