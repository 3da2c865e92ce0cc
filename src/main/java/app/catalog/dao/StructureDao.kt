package app.catalog.dao

import datalayer.DbCursor

/** Reads the structures table: _id, support, transformation_flag of a furniture's structure. */
class StructureDao(private val sql: CatalogSql) {
    fun findByFurniture(furnitureId: Long): DbCursor =
        sql.query(
            "SELECT _id, support, transformation_flag FROM structures WHERE furniture_id = ? ORDER BY _id",
            listOf(furnitureId),
        )
}
