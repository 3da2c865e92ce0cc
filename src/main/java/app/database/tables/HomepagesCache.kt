/*
 * Caches the home pages together with their shortcuts to categories, in two tables filled from one
 * endpoint. Passing homepage_shortcuts as an extra table makes SchemaTable's dropTable drop or
 * empty it along with homepages. callApi expands each server JSON into rows for both tables. load
 * reads them back, nesting one shortcut query inside the loop over home pages.
 */
package app.database.tables

import app.cache.CacheDatabase
import app.records.ServerJson
import app.records.TableRows
import app.sync.mappers.ModelMapper
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import com.talrerel.osmose.core.model.objects.server.HomePageShortcut
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter

/**
 * The home pages and their shortcuts to categories.
 */
@Suppress("UNCHECKED_CAST")
class HomepagesCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "homepages", listOf(
    "CREATE TABLE homepages (_id INTEGER PRIMARY KEY,position INTEGER,name TEXT )",
    "CREATE TABLE homepage_shortcuts (_id INTEGER PRIMARY KEY,title TEXT,subtitle TEXT,photo_scale_policy TEXT,homepage_id INTEGER,category_id INTEGER )",
    ), "homepage_shortcuts"), app.database.HomepagesDao {

    /** Emits the stored home pages as slides, by position, each with its shortcuts to categories. */
    override fun load(emitter: FlowableEmitter<com.talrerel.osmose.core.model.objects.server.HomeSlide>) {
        // use closes the cursor even if emitting throws. The slides come out in ascending
        // position.
        database.rawQuery("SELECT _id, name FROM homepages ORDER BY position", null).use { c ->
            while (c.moveToNext()) {
                // Runs one query per home page, binding its _id as a string. The query has no
                // ORDER BY, so shortcut order is whatever the database returns. Every shortcut is
                // typed CATEGORY. toList runs inside use, so the cursor is fully read before it is
                // closed.
                val shortcuts = database.rawQuery("SELECT _id, category_id, title FROM homepage_shortcuts WHERE homepage_id = ?", arrayOf(c.getString(0))).use { s ->
                    generateSequence { if (s.moveToNext()) HomePageShortcut(s.getLong(0), HomePageShortcut.ShortcutType.CATEGORY, s.getLong(1), null, s.getStringOrNull(2)) else null }.toList()
                }
                // The name may be null, and the slide's third argument is always null here.
                emitter.onNext(com.talrerel.osmose.core.model.objects.server.HomeSlide(c.getLong(0), c.getStringOrNull(1), null, shortcuts))
            }
        }
        // Completion comes only after every slide has been emitted. With no home pages, the flow
        // completes empty.
        emitter.onComplete()
    }

    /** A home page gives the rows of two tables (its own, its shortcuts'). */
    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.flatMap(ModelMapper.homepageRecord as io.reactivex.rxjava3.functions.Function<ServerJson, org.reactivestreams.Publisher<TableRows>>, false, Flowable.bufferSize(), Flowable.bufferSize())
}
