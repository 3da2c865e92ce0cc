package source

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.json.ConfigNode
import org.json.JSONObject
import storage.DataStore

/**
 * The data of a JSON document (a predefined project file) as a data store: each top-level key of
 * the document names a table, and each object of its array is one row, whose keys are the columns.
 * The rows go into an in-memory database, which the data layers then query as they query the cache.
 */
class JsonDataSource private constructor(private val database: SQLiteDatabase) : DataStore({ database }) {

    constructor(content: ConfigNode) : this(tablesOf(content))

    private companion object {
        /** A JSON key as an SQL identifier. */
        fun quoted(name: String) = "\"" + name.replace("\"", "\"\"") + "\""

        fun tablesOf(content: ConfigNode): SQLiteDatabase {
            val database = SQLiteDatabase.create(null)
            val root = content.value as? JSONObject ?: return database
            for (table in root.keys()) {
                val rows = content.firstChild(table).array.mapNotNull { it.value as? JSONObject }
                val columns = rows.flatMap { it.keys().asSequence().toList() }.distinct()
                if (columns.isEmpty()) continue
                database.execSQL(columns.joinToString(", ", "CREATE TABLE IF NOT EXISTS ${quoted(table)} (", ")") { quoted(it) })
                for (row in rows) {
                    val values = ContentValues()
                    for (name in row.keys()) {
                        val column = quoted(name)
                        when (val value = row.opt(name)) {
                            null, JSONObject.NULL -> values.putNull(column)
                            is Boolean -> values.put(column, value)
                            is Int -> values.put(column, value)
                            is Long -> values.put(column, value)
                            is Number -> values.put(column, value.toDouble())
                            else -> values.put(column, value.toString())
                        }
                    }
                    database.insertOrThrow(quoted(table), null, values)
                }
            }
            return database
        }
    }
}
