package app.catalog.dao

import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import datalayer.DbCursor

/** Reads the themes of a dressing (assembly_themes) in the column order ThemeLoader reads. */
class ThemeDao(private val sql: CatalogSql) {
    enum class Mode { CLASSIC, FOR_COUNT }

    /** With defaultOnly, only the dressing's default theme is read. */
    fun query(
        id: Long?,
        configChoice: String?,
        dressingId: Long,
        output: ShadeSearch.ShadeSearchOutput,
        defaultOnly: Boolean,
        mode: Mode,
        sorting: SortingOrder?,
    ): DbCursor {
        val args = ArrayList<Any?>()
        val where = arrayListOf("assembly_themes.assembly_id = ?")
        args += dressingId
        id?.let { where += "assembly_themes._id = ?"; args += it }
        // The downloaded themes carry no config choice or reference: those columns read null, and
        // a config choice matches no theme.
        configChoice?.let { where += "0" }
        if (defaultOnly) where += "assembly_themes.is_default = 1"
        output.text?.takeIf { it.isNotBlank() }?.let { where += "assembly_themes.name LIKE ?"; args += "%$it%" }
        val columns =
            if (mode == Mode.FOR_COUNT) {
                "COUNT(*)"
            } else {
                "assembly_themes._id, assembly_themes.name, NULL, assembly_themes.price, " +
                    "assembly_themes.is_default, assembly_themes.assembly_id, assembly_themes.position, " +
                    "NULL"
            }
        val order = if (mode == Mode.FOR_COUNT) "" else CatalogSql.orderBy("assembly_themes", sorting)
        return sql.query("SELECT $columns FROM assembly_themes WHERE ${where.joinToString(" AND ")}$order", args)
    }
}
