package app.database.tables

/** A cache table of links that DispatchFunction maps by the table's name. */
interface LinkTable {
    fun tableName(): String
}
