/*
 * Wraps an Android Cursor as a DbCursor by passing moving and closing through. value() returns a
 * Long, Double, ByteArray, String or null according to the column's storage type, and the DbCursor
 * getters convert from those.
 */
package datalayer

import android.database.Cursor

/** A DbCursor over an Android SQLite cursor. */
class SqlCursor(private val cursor: Cursor) : DbCursor() {
    override fun moveToNext() = cursor.moveToNext()

    override fun value(index: Int): Any? =
        when (cursor.getType(index)) {
            Cursor.FIELD_TYPE_NULL -> null
            Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(index)
            Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(index)
            Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(index)
            else -> cursor.getString(index)
        }

    override fun close() = cursor.close()
}
