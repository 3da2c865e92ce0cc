/*
 * Turns a shade search into one SQL query on shades. Each given filter adds a condition to a list
 * and its values to args in the same order, and the conditions are joined with AND. CLASSIC mode
 * reads the rows in a sorted order, and FOR_COUNT reads only their count.
 */
package app.catalog.dao

import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import datalayer.DbCursor

/** Reads the shades table in the column order ShadeLoader reads. */
class ShadeDao(private val sql: CatalogSql) {
    enum class Mode { CLASSIC, FOR_COUNT }

    fun query(
        id: Long?,
        configChoice: String?,
        reference: String?,
        target: Configuration,
        relationship: PartInstance,
        output: ShadeSearch.ShadeSearchOutput,
        mode: Mode,
        sorting: SortingOrder?,
    ): DbCursor {
        val args = ArrayList<Any?>()
        val where = ArrayList<String>()
        where += "shades.catalog_id = ?"
        // The target's catalog always limits the search, so the WHERE clause is never empty.
        args += target.requireCatalog().id
        id?.let { where += "shades._id = ?"; args += it }
        configChoice?.let { where += "shades.config_choice = ?"; args += it }
        reference?.let { where += "shades.reference = ?"; args += it }
        // Blank text adds no filter. Text "oak" adds "%oak%" twice, once for each LIKE
        // placeholder.
        output.text?.takeIf { it.isNotBlank() }?.let {
            where += "(shades.name LIKE ? OR shades.reference LIKE ?)"
            args += "%$it%"
            args += "%$it%"
        }
        // Each category id adds its own condition, so a shade must carry all of them. For example,
        // categories "3|7|12" is wrapped as "|3|7|12|", which "%|7|%" matches and "%|1|%" does
        // not.
        output.categoryIds?.forEach {
            where += "('|' || shades.categories || '|') LIKE ?"
            args += "%|$it|%"
        }
        val columns =
            if (mode == Mode.FOR_COUNT) {
                "COUNT(*)"
            } else {
                "shades._id, shades.name, shades.price, shades.catalog_id, shades.reference, " +
                    "shades.internal_reference, shades.surface, shades.unit, shades.description, " +
                    "shades.categories, shades.position, shades.family, shades.classifier, " +
                    "shades.config_choice, shades.is_business, shades.ref_pattern, shades.v_in_r, shades.cost_p"
            }
        val order = if (mode == Mode.FOR_COUNT) "" else CatalogSql.orderBy("shades", sorting)
        return sql.query("SELECT $columns FROM shades WHERE ${where.joinToString(" AND ")}$order", args)
    }

    /** One row whose column 0 tells whether a shade with that id, reference or config choice exists. */
    fun findAvailability(id: Long?, reference: String?, configChoice: String?, instance: PartInstance): DbCursor {
        val args = ArrayList<Any?>()
        val where = ArrayList<String>()
        id?.let { where += "_id = ?"; args += it }
        reference?.let { where += "reference = ?"; args += it }
        configChoice?.let { where += "config_choice = ?"; args += it }
        // With no filter the condition is "1", so the row tells whether the table holds any shade
        // at all.
        return sql.query("SELECT COUNT(*) > 0 FROM shades WHERE ${where.joinToString(" AND ").ifEmpty { "1" }}", args)
    }
}
