package app.database.query

import app.database.DatabaseService
import datalayer.DbCursor

/** Deletes the rows of [table] whose _id the query selects. */
fun DatabaseService.deleteFromQuery(table: String, query: QueryBuilder) {
    execute("DELETE FROM $table WHERE _id IN ($query)", *query.args())
}

/** Runs the query with its values bound to its placeholders; [types] name the selected columns. */
@Suppress("UNCHECKED_CAST")
fun DatabaseService.query(query: QueryBuilder, vararg types: Any): DbCursor =
    rawQuery(query.toString(), query.args() as Array<String>)
