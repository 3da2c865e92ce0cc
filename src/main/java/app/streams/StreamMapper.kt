package app.streams

import app.configuration.ConfiguratorController
import app.configuration.ScreenshotController
import app.configuration.UpdateSnapshotOp
import app.configuration2.ScreenshotNames
import app.export.Export
import com.badlogic.gdx.graphics.Pixmap
import com.talrerel.osmose.core.model.objects.server.PointOfInformation
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

/**
 * The configurator's stream steps:
 * - for the screenshot controller, an image rendered for a screenshot becomes the naming request
 *   of its file, filled from the request and the script (UpdateSnapshotOp);
 * - for the configurator, an info point touched (furniture id, point name in its model) becomes
 *   the points of information linked to that name, read from the cache.
 */
@Suppress("UNCHECKED_CAST")
class StreamMapper<T : Any, R : Any> private constructor(private val kind: Int, private val owner: Any) : Function<T, R> {
    constructor(screenshots: ScreenshotController) : this(0, screenshots)
    constructor(controller: ConfiguratorController) : this(1, controller)

    override fun apply(input: T): R = when (kind) {
        0 -> {
            val screenshots = owner as ScreenshotController
            val request = ScreenshotNames.NamingRequest(Export.ExportRequest(input as Pixmap))
            screenshots.execute(UpdateSnapshotOp(screenshots, request))
            request as R
        }
        else -> {
            val touch = input as app.util.Pair<Long, String>
            Flowable.fromCallable { pointsOfInformation(touch.first, touch.second) }
                .flatMapIterable { it } as R
        }
    }

    private fun pointsOfInformation(furnitureId: Long, name: String): List<PointOfInformation> =
        DataLayerManager.getOrCreate().store.sql().query(
            "SELECT points_of_information._id, points_of_information.name, points_of_information.description " +
                "FROM points_of_information JOIN point_of_information_links " +
                "ON point_of_information_links.poi_id = points_of_information._id " +
                "WHERE point_of_information_links.internal_poi = ?",
            listOf(name),
        ).use { cursor ->
            val found = ArrayList<PointOfInformation>()
            while (cursor.moveToNext()) {
                found.add(PointOfInformation(cursor.getLong(0), furnitureId, cursor.getString(1), cursor.getString(2)))
            }
            found
        }
}
