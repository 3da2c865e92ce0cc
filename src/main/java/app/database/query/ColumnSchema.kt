package app.database.query

/** What a selected column holds, as the table code names it when it runs a query. */
object ColumnSchema {
    enum class ColumnType { LONG, STRING, BOOLEAN, DOUBLE, FLOAT }

    /** The column types under the other name callers give them. */
    object Type {
        @JvmField val LONG = ColumnType.LONG
        @JvmField val STRING = ColumnType.STRING
        @JvmField val BOOLEAN = ColumnType.BOOLEAN
        @JvmField val DOUBLE = ColumnType.DOUBLE
        @JvmField val FLOAT = ColumnType.FLOAT
    }
}
