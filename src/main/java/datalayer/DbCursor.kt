package datalayer

import java.io.Closeable
import java.math.BigDecimal

/**
 * A forward-only row reader over a query result. Subclasses give the rows; the typed getters
 * convert the raw value of a column.
 */
abstract class DbCursor : Closeable {
    /** Moves to the next row; false once the rows are exhausted. */
    abstract fun moveToNext(): Boolean

    /** The raw value of a column of the current row, null for SQL NULL. */
    abstract fun value(index: Int): Any?

    override fun close() {}

    fun getLongOrNull(index: Int): Long? =
        when (val v = value(index)) {
            null -> null
            is Number -> v.toLong()
            is Boolean -> if (v) 1L else 0L
            else -> v.toString().toLong()
        }

    fun getOptionalLong(index: Int) = getLongOrNull(index)

    fun getLong(index: Int): Long = getLongOrNull(index) ?: 0L

    fun getStringOrNull(index: Int): String? = value(index)?.toString()

    fun getOptionalString(index: Int) = getStringOrNull(index)

    fun getString(index: Int): String = getStringOrNull(index) ?: ""

    fun getDoubleOrNull(index: Int): Double? =
        when (val v = value(index)) {
            null -> null
            is Number -> v.toDouble()
            else -> v.toString().toDouble()
        }

    fun getDouble(index: Int): Double = getDoubleOrNull(index) ?: 0.0

    fun getFloat(index: Int): Float = getDouble(index).toFloat()

    fun getBooleanOrNull(index: Int): Boolean? =
        when (val v = value(index)) {
            null -> null
            is Boolean -> v
            is Number -> v.toLong() != 0L
            else -> v.toString().let { it == "1" || it.equals("true", true) }
        }

    fun getOptionalBoolean(index: Int) = getBooleanOrNull(index)

    fun getBoolean(index: Int): Boolean = getBooleanOrNull(index) ?: false

    fun getBigDecimal(index: Int): BigDecimal? =
        when (val v = value(index)) {
            null -> null
            is BigDecimal -> v
            is Long, is Int -> BigDecimal.valueOf((v as Number).toLong())
            is Number -> BigDecimal.valueOf(v.toDouble())
            else -> BigDecimal(v.toString())
        }

    /** A price column: amounts are stored as decimals, null when the row has none. */
    fun getPrice(index: Int): BigDecimal? = getBigDecimal(index)

    fun getEcotax(index: Int): BigDecimal? = getBigDecimal(index)
}
