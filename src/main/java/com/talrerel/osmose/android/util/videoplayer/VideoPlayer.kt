package com.talrerel.osmose.android.util.videoplayer

import android.content.Context
import android.view.SurfaceView
import database.DatabaseManager

/** The app's video player: the catalog's intro video, and the view a player renders into. */
object VideoPlayer {
    /** The view that shows a player's video. */
    class PlayerHolder(private val view: SurfaceView) {
        fun playerView(): SurfaceView = view
    }

    /**
     * URL of the catalog's intro video (video_url of the server's version settings); null when the
     * server gives none or no catalog is downloaded yet.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getIntroVideo(context: Context): String? =
        try {
            DatabaseManager.versions().version()?.videoUrl?.takeIf { it.isNotEmpty() }
        } catch (e: IllegalStateException) {
            null
        }
}
