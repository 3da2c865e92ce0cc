package app.catalog.search

import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle
import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.core.model.objects.server.Photo
import datalayer.DataLayer
import datalayer.DataLayerManager

/** The documents layer of the data-layer registry: files and photos of catalog items. */
class Documents(manager: DataLayerManager) : DataLayer(manager) {
    /** Attaches the documents filed under the parts: their photo. */
    fun attachDocuments(parts: Collection<PhotoableSingle>) = cacheAll(parts)

    fun cache(item: PhotoableSingle) = cacheAll(listOf(item))

    /** Gives each item without a photo the first photo document filed under it. */
    fun cacheAll(items: Collection<PhotoableSingle?>) {
        items.filterNotNull().filter { it.photo() == null }.groupBy { it.fileableInfo.first }.forEach { (type, group) ->
            val byId = group.groupBy { it.fileableInfo.second }
            manager.store.database().documentDao().findFiled(type, byId.keys, PHOTO).use { cursor ->
                while (cursor.moveToNext()) {
                    val document =
                        Document(
                            cursor.getLong(0), cursor.getString(1), cursor.getLongOrNull(2), cursor.getString(3),
                            cursor.getLong(4), cursor.getString(5), cursor.getStringOrNull(6),
                        )
                    byId[document.fileableId()]?.filter { it.photo() == null }?.forEach { it.setPhoto(Photo(document)) }
                }
            }
        }
    }

    private companion object {
        const val PHOTO = "photo"
    }
}
