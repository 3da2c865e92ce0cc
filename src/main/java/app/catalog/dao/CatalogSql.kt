package app.catalog.dao

import android.database.sqlite.SQLiteDatabase
import com.talrerel.osmose.core.model.enums.SortingOrder
import datalayer.DbCursor
import datalayer.SqlCursor

/** Runs parameterised SQL over the cache database and builds the clauses the DAOs share. */
class CatalogSql(private val database: () -> SQLiteDatabase) {
    fun query(sql: String, args: List<Any?>): DbCursor =
        SqlCursor(database().rawQuery(sql, args.map { it?.toString() }.toTypedArray()))

    /** The cache database itself (the projects layer keeps its own database next to it). */
    fun writable(): SQLiteDatabase = database()

    companion object {
        /** The ORDER BY clause of a catalog sorting; DEFAULT and unknown orders sort by position. */
        fun orderBy(table: String, sorting: SortingOrder?): String =
            when (sorting) {
                SortingOrder.NAME_ASC -> " ORDER BY $table.name ASC"
                SortingOrder.NAME_DSC -> " ORDER BY $table.name DESC"
                SortingOrder.PRICE_ASC -> " ORDER BY $table.price ASC"
                SortingOrder.PRICE_DSC -> " ORDER BY $table.price DESC"
                SortingOrder.FAMILY_ASC -> " ORDER BY $table.family ASC, $table.position ASC"
                SortingOrder.FAMILY_DSC -> " ORDER BY $table.family DESC, $table.position ASC"
                else -> " ORDER BY $table.position ASC"
            } + ", $table._id ASC"

        /** "col IN (?,?,...)" for the given values, added to args. */
        fun inClause(column: String, values: Collection<*>, args: MutableList<Any?>): String {
            args.addAll(values)
            return values.joinToString(",", "$column IN (", ")") { "?" }
        }
    }
}
