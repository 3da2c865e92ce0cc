package app.database.query

import android.database.DatabaseUtils

/**
 * Builds one SELECT statement from its parts; [toString] gives the SQL, with a ? placeholder for
 * each value, and [args] the values in placeholder order, to hand to the query call with it.
 */
class QueryBuilder private constructor(capacity: Int) {
    enum class Operator(val sql: String) { EQUAL("="), NOT_EQUAL("!="), LOWER("<"), GREATER(">"), LIKE("LIKE") }

    enum class SortOrder { ASC, DESC }

    /** The sort orders under the other name callers give them. */
    object Order {
        @JvmField val ASC = SortOrder.ASC
        @JvmField val DESC = SortOrder.DESC
    }

    /** One piece of SQL and the values of its placeholders. */
    class Condition internal constructor(private val sql: String, val args: List<Any?>) {
        override fun toString() = sql

        /** The same condition with its values written in as SQL literals. */
        fun toLiteralString(): String {
            val values = args.iterator()
            return sql.replace(Regex("\\?")) { literal(values.next()) }
        }
    }

    /** A JOIN of [table] on table.column = otherTable.otherColumn, with optional extra conditions. */
    class Join(val table: String, val column: String, val otherTable: String, val otherColumn: String) {
        private val conditions = ArrayList<Condition>()

        fun onEquals(table: String, column: String, value: Any?) = apply {
            conditions += equalsClause(table, column, value)
        }

        internal fun args() = conditions.flatMap { it.args }

        override fun toString() =
            (listOf("$table.$column = $otherTable.$otherColumn") + conditions).joinToString(" AND ", "$table ON ")
    }

    private val columns = ArrayList<Condition>()
    private var distinct = false
    private var from: String? = null
    private val joins = ArrayList<Pair<String, Join>>()
    private val wheres = ArrayList<Condition>()
    private val orders = ArrayList<String>()
    private var expression: Condition? = null

    /** Selects the columns of [table], all of them when none is named. */
    fun select(table: String, distinct: Boolean, vararg columns: String) = apply {
        this.distinct = this.distinct || distinct
        if (columns.isEmpty()) {
            this.columns += Condition("$table.*", emptyList())
        } else {
            columns.forEach { this.columns += Condition("$table.$it", emptyList()) }
        }
    }

    fun from(table: String) = apply { from = table }

    fun join(join: Join) = apply { joins += " JOIN " to join }

    fun leftJoin(join: Join) = apply { joins += " LEFT JOIN " to join }

    fun where(table: String, column: String, operator: Operator, value: Any?) = apply {
        wheres += Condition("$table.$column ${operator.sql} ?", listOf(value))
    }

    /** table.column = value; a null value matches NULL. */
    fun whereEquals(table: String, column: String, value: Any?) = apply { wheres += equalsClause(table, column, value) }

    fun whereEqualsLong(table: String, column: String, value: Long) = whereEquals(table, column, value)

    fun whereString(table: String, column: String, value: String) = whereEquals(table, column, value)

    fun whereBoolean(table: String, column: String, value: Boolean) = whereEquals(table, column, value)

    fun whereIn(table: String, column: String, values: Collection<*>) = apply {
        wheres += Condition(values.joinToString(", ", "$table.$column IN (", ")") { "?" }, values.toList())
    }

    fun whereColumnEquals(table: String, column: String, otherTable: String, otherColumn: String) = apply {
        wheres += Condition("$table.$column = $otherTable.$otherColumn", emptyList())
    }

    fun orderBy(table: String, column: String, order: SortOrder) = apply { orders += "$table.$column ${order.name}" }

    /** Makes this builder the expression CASE WHEN EXISTS (query) THEN whenTrue ELSE whenFalse END. */
    fun caseExists(query: QueryBuilder, whenTrue: Any?, whenFalse: Any?) = apply {
        expression = Condition("CASE WHEN EXISTS ($query) THEN ? ELSE ? END", query.values() + listOf(whenTrue, whenFalse))
    }

    /** Adds the value of [query] as one more selected column, cast to [type]. */
    fun addSubqueryColumn(query: QueryBuilder, type: String) = apply {
        columns += Condition("CAST(($query) AS $type)", query.values())
    }

    private val sql = StringBuilder(capacity)

    override fun toString(): String {
        expression?.let { return it.toString() }
        sql.setLength(0)
        sql.append("SELECT ")
        if (distinct) sql.append("DISTINCT ")
        sql.append(columns.joinToString(", "))
        from?.let { sql.append(" FROM ").append(it) }
        joins.forEach { (kind, join) -> sql.append(kind).append(join) }
        if (wheres.isNotEmpty()) sql.append(wheres.joinToString(" AND ", " WHERE "))
        if (orders.isNotEmpty()) sql.append(orders.joinToString(", ", " ORDER BY "))
        return sql.toString()
    }

    /** The values of the placeholders of [toString], in their order. */
    private fun values(): List<Any?> =
        expression?.args
            ?: (columns.flatMap { it.args } + joins.flatMap { it.second.args() } + wheres.flatMap { it.args })

    /** The values of the placeholders of [toString], in their order, as selection args. */
    fun args(): Array<String?> = values().map(::argument).toTypedArray()

    companion object {
        @JvmStatic
        fun create(capacity: Int) = QueryBuilder(capacity)

        @JvmStatic
        fun obtain(capacity: Int) = create(capacity)

        @JvmStatic
        fun withCapacity(capacity: Int) = create(capacity)

        /**
         * The condition table.column = value, on its own. Its text still holds the value as an SQL
         * literal, since the update call it is handed to binds no values.
         */
        @JvmStatic
        fun whereEquals(table: String, column: String, value: Any?) = equalsClause(table, column, value).toLiteralString()

        private fun equalsClause(table: String, column: String, value: Any?) =
            if (value == null) Condition("$table.$column IS NULL", emptyList()) else Condition("$table.$column = ?", listOf(value))

        /** A value as a selection arg: booleans as 1 and 0, as SQLite stores them. */
        private fun argument(value: Any?): String? =
            when (value) {
                null -> null
                is Boolean -> if (value) "1" else "0"
                else -> value.toString()
            }

        /** A value as an SQL literal. */
        private fun literal(value: Any?): String =
            when (value) {
                null -> "NULL"
                is Boolean -> if (value) "1" else "0"
                is Number -> value.toString()
                else -> DatabaseUtils.sqlEscapeString(value.toString())
            }
    }
}
