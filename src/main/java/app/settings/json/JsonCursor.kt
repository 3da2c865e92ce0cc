package app.settings.json

import datalayer.DbCursor

/**
 * A cursor over rows computed from the JSON data. The rows are loaded on the first move; each row
 * then goes through [bind], which sets the current row's columns with their types.
 */
abstract class JsonCursor : DbCursor() {
    private var rows: List<Map<Int, Any?>>? = null
    private var position = -1
    private val current = HashMap<Int, Any?>()

    /** Sets the current row's columns from the raw values of a loaded row. */
    abstract fun bind(s: JsonCursor, arguments: Map<Int, Any?>)

    /** Adds the query's rows, each a map from column index to raw value. */
    abstract fun loadRows(results: MutableList<Map<Int, Any?>>)

    override fun moveToNext(): Boolean {
        val loaded = rows ?: ArrayList<Map<Int, Any?>>().also { loadRows(it); rows = it }
        current.clear()
        if (position + 1 >= loaded.size) {
            position = loaded.size
            return false
        }
        position++
        bind(this, loaded[position])
        return true
    }

    override fun value(index: Int): Any? = current[index]

    fun setLong(index: Int, value: Any?) {
        current[index] = when (value) {
            null -> null
            is Number -> value.toLong()
            else -> value.toString().toLong()
        }
    }

    fun setString(index: Int, value: Any?) {
        current[index] = value?.toString()
    }
}
