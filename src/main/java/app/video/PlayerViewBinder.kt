/*
 * Attaches the holder's player view as the ExoPlayer's video surface. It then sets
 * play-when-ready, so playback starts as soon as media is buffered.
 */
package app.video

import com.google.android.exoplayer2.SimpleExoPlayer
import com.talrerel.osmose.android.util.videoplayer.VideoPlayer

internal class PlayerViewBinder(private val player: SimpleExoPlayer) : (VideoPlayer.PlayerHolder) -> Unit {
  override fun invoke(playerHolder: VideoPlayer.PlayerHolder) {
    player.setVideoSurfaceView(playerHolder.playerView())
    player.setPlayWhenReady(true)
  }
}
