/*
 * Builds one query that reads the captures linked to a set of categories, by joining
 * category_capture_links to server_captures.
 */
package app.catalog.dao

import datalayer.DbCursor

/**
 * Reads the captures of categories (category_capture_links) in the column order CaptureLoader
 * reads: 14 capture columns, then the category id.
 */
class CaptureDao(private val sql: CatalogSql) {
    fun findByCategories(categoryIds: Collection<Long>): DbCursor {
        val args = ArrayList<Any?>()
        // inClause appends the ids to args in the same order as its placeholders. Rows come
        // grouped by category, then ordered by capture position, with the capture id breaking
        // ties.
        val inIds = CatalogSql.inClause("category_capture_links.category_id", categoryIds, args)
        return sql.query(
            "SELECT server_captures._id, server_captures.name, server_captures.description, " +
                "server_captures.catalog_id, server_captures.focal_length, server_captures.sensor_height, " +
                "server_captures.position_x, server_captures.position_y, server_captures.position_z, " +
                "server_captures.rotation_w, server_captures.rotation_x, server_captures.rotation_y, " +
                "server_captures.rotation_z, server_captures.position, category_capture_links.category_id " +
                "FROM category_capture_links JOIN server_captures ON server_captures._id = category_capture_links.capture_id " +
                "WHERE $inIds ORDER BY category_capture_links.category_id, server_captures.position, server_captures._id",
            args,
        )
    }
}
