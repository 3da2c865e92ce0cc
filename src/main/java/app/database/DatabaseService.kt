package app.database

import android.database.sqlite.SQLiteDatabase
import app.records.TableRows
import datalayer.DbCursor
import datalayer.SqlCursor
import sqlite.SqliteHelper

/**
 * The statements the cache tables run on the open SQLite database of [helper].
 */
class DatabaseService(val helper: SqliteHelper, private val sqlite: SQLiteDatabase) {

    /** Runs one statement that returns no rows; args fill its ? placeholders. */
    fun execute(sql: String, vararg args: Any?) {
        if (args.isEmpty()) sqlite.execSQL(sql) else sqlite.execSQL(sql, args)
    }

    /** Deletes the rows of [table] matching [where] (all rows when null); returns their count. */
    fun delete(table: String, where: String?, vararg args: String): Int =
        sqlite.delete(table, where, if (args.isEmpty()) null else arrayOf(*args))

    /**
     * Runs a query. The column types name what each selected column holds; the cursor reads each
     * value by the type SQLite stored it with, which the typed getters of [DbCursor] convert.
     */
    fun query(sql: String, types: Array<out Any>): DbCursor = SqlCursor(sqlite.rawQuery(sql, null))

    /** Runs a query whose ? placeholders take [args]. */
    fun rawQuery(sql: String, args: Array<String>?): DbCursor = SqlCursor(sqlite.rawQuery(sql, args))

    /**
     * Writes the mapped rows into their table in one transaction; a row whose _id is already
     * stored replaces it. Returns the number of rows written.
     */
    fun insert(tableRows: TableRows): Int {
        if (tableRows.rows.isEmpty()) return 0
        sqlite.beginTransaction()
        try {
            tableRows.rows.forEach { row ->
                sqlite.insertWithOnConflict(tableRows.tableName, null, row.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE)
            }
            sqlite.setTransactionSuccessful()
        } finally {
            sqlite.endTransaction()
        }
        return tableRows.rows.size
    }

    /** Writes the values of each row into the rows of its table that [where] (an SQL condition) selects. */
    fun update(tableRows: List<TableRows>, where: Any) {
        tableRows.forEach { table ->
            table.rows.forEach { row -> sqlite.update(table.tableName, row.toContentValues(), where.toString(), null) }
        }
    }

    /** The names of the tables this database holds, SQLite's own left out. */
    fun tableNames(): List<String> =
        rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name != ?", arrayOf("table", "sqlite_%", "android_metadata"))
            .use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList() }
}
