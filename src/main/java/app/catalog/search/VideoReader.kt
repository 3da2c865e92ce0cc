/*
 * Maps one cursor row into a Video through a VideoTempData supplied by the caller, and pairs the
 * Video with the row's first column.
 */
package app.catalog.search

import com.talrerel.osmose.core.model.objects.server.Video
import com.talrerel.osmose.core.model.objects.server.Video.VideoTempData
import datalayer.DataLayer
import datalayer.DataLayerManager
import datalayer.DbCursor
import app.util.Pair as ValuePair

class VideoReader(manager: DataLayerManager) :
    DataLayer(manager) {
    fun readVideo(
        cursor: DbCursor,
        videoTempData: VideoTempData,
    ): ValuePair<Long, Video> {
        // Column 0 becomes the pair's key, separate from the video's own id in column 1. The
        // catalog is looked up by the id in column 2.
        val videoId = cursor.getLong(0)
        videoTempData.id = cursor.getLong(1)
        videoTempData.catalog = manager.catalogs.byId(cursor.getLong(2))
        videoTempData.name = cursor.getString(3)
        videoTempData.reference = cursor.getString(4)
        videoTempData.position = cursor.getLong(5)
        return ValuePair(videoId, Video(videoTempData))
    }
}
