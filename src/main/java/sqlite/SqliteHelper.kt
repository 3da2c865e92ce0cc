package sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.database.DatabaseService
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Base of a SQLite database the app keeps: opens the file, creates it on first use
 * ([onCreate]) and upgrades it when [VERSION] grows ([refreshTables]).
 */
abstract class SqliteHelper {

    /** The open database, null until [open] ran. */
    var database: DatabaseService? = null
        private set

    /** Same as [database]: the statements the tables run. */
    val store: DatabaseService?
        get() = database

    private var openHelper: SQLiteOpenHelper? = null

    private val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    /** Creates every table of a new database. */
    abstract fun onCreate()

    /** Brings the tables of a database written by an older version up to date. */
    abstract fun refreshTables(oldVersion: Int, newVersion: Int): Boolean

    /** Opens (creating or upgrading) the database file [name] of the app. */
    @Synchronized
    fun open(context: Context, name: String = DATABASE_NAME, version: Int = VERSION): SqliteHelper {
        if (openHelper == null) {
            val helper = object : SQLiteOpenHelper(context.applicationContext, name, null, version) {
                override fun onConfigure(db: SQLiteDatabase) {
                    database = DatabaseService(this@SqliteHelper, db)
                }

                override fun onCreate(db: SQLiteDatabase) {
                    this@SqliteHelper.onCreate()
                }

                override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
                    refreshTables(oldVersion, newVersion)
                }
            }
            openHelper = helper
            database = DatabaseService(this, helper.writableDatabase)
        }
        return this
    }

    /** The database once opened; throws when [open] never ran. */
    fun open(): SqliteHelper = also { checkNotNull(openHelper) { "Database not opened" } }

    fun readable(): SQLiteDatabase = openHelper!!.readableDatabase

    /** Runs a task off the calling thread, one task after the other. */
    fun runAsync(task: Runnable): Future<*> = executor.submit(task)

    /** The same for a Kotlin block (the repositories' TaskRunner). */
    fun runAsync(task: () -> Unit) {
        executor.execute(task)
    }

    @Synchronized
    fun close() {
        openHelper?.close()
        openHelper = null
        database = null
    }

    companion object {
        const val DATABASE_NAME = "cache.db"

        /** Version of the cache schema; the newest table version. */
        const val VERSION = 151
    }
}
