package database

import app.catalog.dao.CatalogSql

/** The documents (drawables) of the cache database that a download fetches, by their id. */
class DrawableDao(private val sql: CatalogSql) {
    /** The document's file is fetched: it no longer counts among the files to download. */
    fun markDownloaded(documentId: Long) {
        sql.writable().execSQL("UPDATE documents SET downloaded = 1 WHERE internal_id = ?", arrayOf<Any>(documentId))
    }

    /** Drops the document's rows, so that a file which failed is not asked for again. */
    fun delete(documentId: Long) {
        sql.writable().execSQL("DELETE FROM documents WHERE internal_id = ?", arrayOf<Any>(documentId))
    }
}
