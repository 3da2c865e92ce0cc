package app.catalog.search

import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle
import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.core.model.objects.server.Photo
import app.configuration4.ModelDataLevel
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

    /** The documents with these ids, in id order. */
    fun findByIds(ids: Set<Long>): List<Document> {
        val args = ArrayList<Any?>()
        val inIds = app.catalog.dao.CatalogSql.inClause("internal_id", ids, args)
        return manager.store.sql().query(
            "SELECT internal_id, url, size, file_type, fileable_id, fileable_type, directory FROM documents " +
                "WHERE $inIds ORDER BY internal_id", args,
        ).use { cursor ->
            val documents = ArrayList<Document>()
            while (cursor.moveToNext()) {
                documents +=
                    Document(
                        cursor.getLong(0), cursor.getString(1), cursor.getLongOrNull(2), cursor.getString(3),
                        cursor.getLong(4), cursor.getString(5), cursor.getStringOrNull(6),
                    )
            }
            documents
        }
    }

    /**
     * Whether documents of [mode] are neither downloaded nor ignored: photos count from the
     * REQUIRED_WITH_PHOTOS level up, other files at every level; the catalog configurations' files
     * count only when [includesCatalogConfigurations].
     */
    fun hasFilesToDownload(mode: ModelDataLevel, includesCatalogConfigurations: Boolean): Boolean {
        val withPhotos = mode == ModelDataLevel.ALL || mode == ModelDataLevel.REQUIRED_WITH_PHOTOS
        val sql = "SELECT COUNT(*) FROM documents WHERE downloaded = 0 AND ignored = 0" +
            " AND (? = '1' OR file_type IS NULL OR file_type != ?)" +
            " AND (? = '1' OR fileable_type IS NULL OR fileable_type != ?)"
        val args = listOf(if (withPhotos) "1" else "0", PHOTO, if (includesCatalogConfigurations) "1" else "0", CATALOG_CONFIGURATION)
        return manager.store.sql().query(sql, args).use { it.moveToNext() && it.getLong(0) > 0 }
    }

    private companion object {
        const val PHOTO = "photo"

        /** documents.fileable_type of the files filed under the catalogs (FileableType.CATALOG). */
        const val CATALOG_CONFIGURATION = "catalog"
    }
}
