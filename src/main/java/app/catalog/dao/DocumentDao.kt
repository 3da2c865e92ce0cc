package app.catalog.dao

import datalayer.DbCursor

/** Reads the downloaded documents filed under catalog items. */
class DocumentDao(private val sql: CatalogSql) {
    /**
     * The documents of one file type (of every type when null) filed under the items of a fileable
     * type, in position order: internal id, url, size, file type, fileable id, fileable type,
     * directory.
     */
    fun findFiled(fileableType: String, fileableIds: Collection<Long>, fileType: String?): DbCursor {
        val args = arrayListOf<Any?>(fileableType)
        fileType?.let { args += it }
        val inIds = CatalogSql.inClause("fileable_id", fileableIds, args)
        return sql.query(
            "SELECT internal_id, url, size, file_type, fileable_id, fileable_type, directory FROM documents " +
                "WHERE fileable_type = ? ${if (fileType == null) "" else "AND file_type = ? "}AND $inIds " +
                "ORDER BY fileable_id, position, internal_id",
            args,
        )
    }
}
