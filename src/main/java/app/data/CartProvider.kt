package app.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import datalayer.DataLayerManager
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import io.reactivex.rxjava3.core.Completable

/**
 * The cart: the configurations the user added, each with its project and its quantity, in the
 * cart database next to the cache database (an in-memory cache gets an in-memory one). The
 * changes are completables that run when subscribed.
 */
class CartProvider(private val database: SQLiteDatabase) {

    /** The cart's configurations, project by project in the order they were added. */
    fun entries(): List<ProjectRecapView> {
        val entries = ArrayList<ProjectRecapView>()
        database.rawQuery("SELECT _id, quantity, configuration, project FROM $TABLE ORDER BY project_id, _id", null).use { cursor ->
            while (cursor.moveToNext()) {
                val view = ProjectRecapView.classicUsage(read(cursor.getBlob(2)) as Configuration, read(cursor.getBlob(3)) as Project)
                view.id = cursor.getLong(0)
                view.quantity = cursor.getInt(1)
                entries += view
            }
        }
        return entries
    }

    /** The ids of the cart's entries of the project. */
    fun entryIds(projectId: Long): List<Long> =
        database.rawQuery("SELECT _id FROM $TABLE WHERE project_id = ?", arrayOf(projectId.toString())).use { cursor ->
            val ids = ArrayList<Long>()
            while (cursor.moveToNext()) ids += cursor.getLong(0)
            ids
        }

    /** Adds the views to the cart; each takes the id of its new entry. */
    fun addToCart(views: List<ProjectRecapView>): Completable = Completable.fromAction {
        for (view in views) {
            view.id = database.insertOrThrow(TABLE, null, values(view))
        }
    }

    /** Stores the quantity and the configuration of a view of the cart. */
    fun updateEntry(view: ProjectRecapView): Completable = Completable.fromAction {
        database.update(TABLE, values(view), "_id = ?", arrayOf(view.id.toString()))
    }

    /** Removes the entries of the ids from the cart. */
    fun deleteConfigurations(ids: List<Long>): Completable = Completable.fromAction {
        for (id in ids) {
            database.delete(TABLE, "_id = ?", arrayOf(id.toString()))
        }
    }

    fun emptyCart(): Completable = Completable.fromAction { database.delete(TABLE, null, null) }

    private fun values(view: ProjectRecapView) = ContentValues().apply {
        put("project_id", view.project().id())
        put("quantity", view.quantity)
        put("configuration", write(view.configuration))
        put("project", write(view.project()))
    }

    private fun write(value: Serializable): ByteArray {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        return bytes.toByteArray()
    }

    private fun read(bytes: ByteArray): Any = ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() }

    companion object {
        const val DATABASE_NAME = "cart.db"
        const val TABLE = "cart"
        private const val IN_MEMORY = ":memory:"

        private var provider: CartProvider? = null
        private var manager: DataLayerManager? = null

        /** The cart of the current data layer, opened on first use. */
        @JvmStatic
        @Synchronized
        fun instance(): CartProvider {
            val current = DataLayerManager.instance()!!
            if (provider == null || manager !== current) {
                val cachePath = current.store.sql().writable().path
                val database = if (cachePath == null || cachePath == IN_MEMORY) {
                    SQLiteDatabase.create(null)
                } else {
                    SQLiteDatabase.openOrCreateDatabase(File(cachePath).resolveSibling(DATABASE_NAME), null)
                }
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, project_id INTEGER NOT NULL, " +
                        "quantity INTEGER NOT NULL, configuration BLOB NOT NULL, project BLOB NOT NULL)"
                )
                provider = CartProvider(database)
                manager = current
            }
            return provider!!
        }
    }
}
