/*
 * Turns database cursor rows into capture objects and exposes a background stream of captures for
 * a set of categories. readCapture fills a caller-supplied temp holder column by column. It
 * resolves the catalog through the manager's catalogs and the parent through a caller-supplied id
 * map, then builds the capture and registers it with the photo cache. loadCaptures wraps a
 * subscription source built from the categories and this loader in a buffering Flowable that
 * subscribes on the IO scheduler.
 */
package app.catalog.search

import datalayer.DataLayerManager
import datalayer.DbCursor
import app.datalayer.LayerAccess
import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.ServerCapture
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

/** Loads the captures of categories. */
class CaptureLoader(manager: DataLayerManager) : LayerAccess(manager) {
    /**
     * Column positions 0 to 14 must match the column order of the query that produced the cursor.
     * Every field of the holder listed here is overwritten on each call, so one holder can serve
     * many rows.
     */
    fun readCapture(
        cursor: DbCursor, parentLookup: Map<Long, Category>,
        tempData: ServerCapture.ServerCaptureTempData
    ): ServerCapture {
        tempData.id = cursor.getLong(0)
        tempData.name = cursor.getString(1)
        tempData.description = (cursor.getString(2))
        tempData.catalog =
            dataLayerManager.catalogs.find(cursor.getLong(3))
        tempData.focalLength = (cursor.getFloat(4))
        tempData.sensorHeight = (cursor.getFloat(5))
        tempData.positionX = (cursor.getFloat(6))
        tempData.positionY = (cursor.getFloat(7))
        tempData.positionZ = (cursor.getFloat(8))
        tempData.rotationW = (cursor.getFloat(9))
        tempData.rotationX = (cursor.getFloat(10))
        tempData.rotationY = (cursor.getFloat(11))
        tempData.rotationZ = (cursor.getFloat(12))
        tempData.position = (cursor.getLong(13))
        // The parent id in column 14 is looked up in the map, so an id missing from the map leaves
        // the parent null.
        tempData.parent = (parentLookup[cursor.getLong(14)])
        val capture = ServerCapture(tempData)
        DataLayerManager.photos.cache(capture)
        // Parent sorting stays enabled only when exactly one category was looked up. For example,
        // a lookup holding three categories, or an empty one, disables it.
        if (parentLookup.size != 1) {
            capture.disableParentSorting()
        }
        return capture
    }

    /**
     * Loads and streams the captures of the specified categories.
     */
    fun loadCaptures(categories: Collection<Category>): Flowable<ServerCapture> =
        Flowable.create<ServerCapture>(
            e_2(
                categories,
                this
            ) as io.reactivex.rxjava3.core.FlowableOnSubscribe<ServerCapture>,
            BackpressureStrategy.BUFFER
        )
            .subscribeOn(Schedulers.io())
}
