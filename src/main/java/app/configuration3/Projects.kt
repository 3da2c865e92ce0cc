package app.configuration3

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import datalayer.DataLayer
import datalayer.DataLayerManager
import datalayer.DbCursor
import datalayer.SqlCursor
import io.reactivex.Flowable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The projects layer of the data-layer registry: the user's projects, stored in the projects
 * database (schema below), and the projects read or saved so far, by id.
 */
class Projects(manager: DataLayerManager) : DataLayer(manager) {
    private val loaded = LinkedHashMap<Long, Project>()

    /**
     * The projects database, in a file next to the cache database: the catalog download empties
     * the cache's tables, the user's projects stay. An in-memory cache gets an in-memory one.
     */
    @get:JvmName("sqlDatabase")
    private val database: SQLiteDatabase by lazy {
        val cachePath = manager.store.sql().writable().path
        val db = if (cachePath == null || cachePath == IN_MEMORY) {
            SQLiteDatabase.create(null)
        } else {
            SQLiteDatabase.openOrCreateDatabase(File(cachePath).resolveSibling(DATABASE_NAME), null)
        }
        db.also { SCHEMA.forEach { sql -> it.execSQL(sql) } }
    }

    /** Keeps [project] under its id, replacing an earlier copy. */
    fun put(project: Project) {
        loaded[project.id()] = project
    }

    /** The project with [id], from those read or saved, else from the database; null when there is none. */
    fun findProject(id: Long): Project? = loaded[id] ?: read(id)?.also { put(it) }

    /** Stores [project] as a new project; it takes the new id, and is emitted once stored. */
    fun createProject(project: Project): Observable<Project> = Observable.fromCallable { insert(project) }

    /** Stores [project] as a new project; it takes the new id. */
    fun insertProject(project: Project): Completable = Completable.fromAction { insert(project) }

    /** Stores [project]: updates its row when it is saved, else inserts it. */
    fun saveProject(project: Project): Completable = Completable.fromAction { write(project) }

    /** Writes the saved [project] over its row and emits it. */
    fun updateProject(project: Project): Observable<Project> = Observable.fromCallable { write(project) }

    /**
     * Saves the [project] of a recap group, made from the live [current] one: it keeps the name
     * given to the live one, and a save [forUser] makes it a new project of the user.
     */
    fun saveProject(project: Project, current: Project, forUser: Boolean): Project {
        if (project.name().isNullOrEmpty()) project.setName(current.name())
        if (forUser) project.prepareForCreation(true, true, true)
        return write(project)
    }

    /**
     * Writes the saved [project] with its [added] and [updated] configurations, without the
     * [deleted] ones, and emits it.
     */
    fun saveConfigurations(
        project: Project,
        added: Collection<Configuration>,
        updated: Collection<Configuration>,
        deleted: Collection<Configuration>
    ): Observable<Project> = Observable.fromCallable {
        for (configuration in deleted) {
            project.removeConfiguration(configuration.instanceId())
        }
        for (configuration in added + updated) {
            if (project.getConfiguration(configuration.instanceId(), true) == null) {
                project.addConfiguration(configuration)
            }
        }
        write(project)
    }

    /**
     * The stored projects, the last changed first. [projectsOnly] keeps the projects saved for the
     * user, leaving out the drafts; an active [search] keeps those whose name holds its text.
     */
    fun projects(projectsOnly: Boolean, search: ProjectSearch?): Flowable<Project> = Flowable.defer {
        val where = ArrayList<String>()
        val args = ArrayList<String>()
        if (projectsOnly) {
            where += "saved_for_user = 1"
        }
        if (search != null && search.isActivated && !search.text().isNullOrEmpty()) {
            where += "name LIKE ?"
            args += "%" + search.text() + "%"
        }
        val sql = "SELECT _id FROM $TABLE" + (if (where.isEmpty()) "" else where.joinToString(" AND ", " WHERE ")) +
            " ORDER BY date DESC, _id DESC"
        val ids = database.rawQuery(sql, args.toTypedArray()).use { cursor ->
            val ids = ArrayList<Long>()
            while (cursor.moveToNext()) ids += cursor.getLong(0)
            ids
        }
        Flowable.fromIterable(ids.mapNotNull { findProject(it) })
    }

    /**
     * Writes the camera pose and mask of [capture] over the capture of the same id that stored
     * projects show, and its lines too when [withLines].
     */
    fun saveCapture(capture: BaseCapture, withLines: Boolean) {
        val ids = database.rawQuery("SELECT _id FROM $TABLE", null).use { cursor ->
            val ids = ArrayList<Long>()
            while (cursor.moveToNext()) ids += cursor.getLong(0)
            ids
        }
        for (id in ids) {
            val project = findProject(id) ?: continue
            val stored = project.environment().currentBaseCapture()
            if (stored == null || stored.id() != capture.id()) continue
            stored.position = capture.position
            stored.direction = capture.direction
            stored.up = capture.up
            stored.setMask(capture.mask())
            if (withLines) stored.setLines(capture.lines())
            write(project)
        }
    }

    /** The projects database as the tasks read it (see [Database.query]). */
    fun getDatabase() = Database()

    inner class Database {
        /** The project list's query: the ids of the user's projects, the last changed first. */
        fun query(): DbCursor =
            SqlCursor(database.rawQuery("SELECT _id FROM $TABLE WHERE saved_for_user = 1 ORDER BY date DESC, _id DESC", null))
    }

    /** The ids a task read from the database and handed back to the layer. */
    private var ids: List<Long> = emptyList()

    fun setIds(ids: List<Long>) {
        this.ids = ids
    }

    /** Reads the projects with [ids] again from the database, and emits the id of each one found. */
    fun loadProjects(ids: List<Long>): Observable<Long> = Observable.fromIterable(ids).concatMapMaybe { id ->
        io.reactivex.rxjava3.core.Maybe.fromCallable<Long> { loaded.remove(id); findProject(id)?.id() }
    }

    /** Deletes [project] and its tags. */
    fun deleteProject(project: Project) {
        database.delete(TAGS_TABLE, "project_id = ?", arrayOf(project.id().toString()))
        database.delete(TABLE, "_id = ?", arrayOf(project.id().toString()))
        loaded.remove(project.id())
    }

    /** Deletes every project saved for the user (the project list), with their tags. */
    fun deleteProjects() {
        val ids = database.rawQuery("SELECT _id FROM $TABLE WHERE saved_for_user = 1", null).use { cursor ->
            val ids = ArrayList<Long>()
            while (cursor.moveToNext()) ids += cursor.getLong(0)
            ids
        }
        for (id in ids) {
            database.delete(TAGS_TABLE, "project_id = ?", arrayOf(id.toString()))
            database.delete(TABLE, "_id = ?", arrayOf(id.toString()))
            loaded.remove(id)
        }
    }

    override fun clearCache() {
        loaded.clear()
    }

    private fun insert(project: Project): Project {
        database.beginTransaction()
        try {
            project.setId(database.insertOrThrow(TABLE, null, values(project)))
            writeTags(project)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        put(project)
        return project
    }

    private fun write(project: Project): Project {
        if (!project.isSaved) {
            return insert(project)
        }
        database.beginTransaction()
        try {
            if (database.update(TABLE, values(project), "_id = ?", arrayOf(project.id().toString())) == 0) {
                val row = values(project)
                row.put("_id", project.id())
                database.insertOrThrow(TABLE, null, row)
            }
            writeTags(project)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        put(project)
        return project
    }

    /** The row of [project]: its listed columns, and the project itself without its tags. */
    private fun values(project: Project): ContentValues {
        val copy = project.copy()
        copy.tags().clear()
        // The row holds the id: the copy takes a stored one, so that it tells whether it is saved
        // for the user even before its first insert.
        copy.setId(0L)
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(copy) }
        return ContentValues().apply {
            put("name", project.name())
            put("date", project.lastUpdateDate.time)
            put("environment_type", project.environment().type()?.name)
            put("saved_for_user", copy.isSavedForUser)
            put("data", bytes.toByteArray())
        }
    }

    private fun writeTags(project: Project) {
        database.delete(TAGS_TABLE, "project_id = ?", arrayOf(project.id().toString()))
        for (tag in project.tags()) {
            database.insertOrThrow(TAGS_TABLE, null, ContentValues().apply {
                put("project_id", project.id())
                put("tag_id", tag.id())
                put("name", tag.name())
                put("category", tag.category())
            })
        }
    }

    private fun read(id: Long): Project? {
        val project = database.rawQuery("SELECT data FROM $TABLE WHERE _id = ?", arrayOf(id.toString())).use { cursor ->
            if (!cursor.moveToFirst()) return null
            ObjectInputStream(ByteArrayInputStream(cursor.getBlob(0))).use { it.readObject() as Project }
        }
        project.setId(id)
        database.rawQuery("SELECT tag_id, name, category FROM $TAGS_TABLE WHERE project_id = ?", arrayOf(id.toString())).use { cursor ->
            while (cursor.moveToNext()) {
                project.addTag(LocalTag(cursor.getLong(0), cursor.getString(1), cursor.getString(2)))
            }
        }
        return project
    }

    companion object {
        /** This companion, as the Java callers name it. */
        @JvmField
        val companion: Companion = this

        const val DATABASE_NAME = "projects.db"
        const val TABLE = "projects"
        private const val IN_MEMORY = ":memory:"
        const val TAGS_TABLE = "project_tags"

        /** The tables of the projects database. */
        val SCHEMA = listOf(
            "CREATE TABLE IF NOT EXISTS $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " +
                "date INTEGER NOT NULL, environment_type TEXT, saved_for_user INTEGER NOT NULL, data BLOB NOT NULL)",
            "CREATE TABLE IF NOT EXISTS $TAGS_TABLE (project_id INTEGER NOT NULL, tag_id INTEGER NOT NULL, " +
                "name TEXT, category TEXT)"
        )
    }
}
