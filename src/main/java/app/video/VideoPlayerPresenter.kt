/*
 * Drives a video screen's controls: a seek bar on a 0–1000 scale, a close button and a video
 * container that toggles playback on tap. Dragging the seek bar seeks the player. updateProgress
 * maps the player's position and buffer back onto the bar. The timer runs it through the
 * listener's runWhenReady, and the end of a drag runs it directly. Toggles also wait for
 * runWhenReady, while close goes straight to the listener.
 */
package app.video

import android.view.View
import android.widget.SeekBar
import com.google.android.exoplayer2.SimpleExoPlayer
import com.talrerel.osmose.android.stresslessconsumers.R
import java.util.Timer

internal class VideoPlayerPresenter(videoView: View, val listener: VideoPlayerListener) {
  private var player: SimpleExoPlayer? = null
  private var timer: Timer? = null
  private val loadingView: View
  private var seeking = false
  private var playing: Boolean = false
  private val seekBar = videoView.findViewById<SeekBar>(R.id.video_fragment_seekbar)
    ?.apply {
      max = 1000
      setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekbar: SeekBar, progress: Int, fromUser: Boolean) {
          if (!fromUser) return
          // Only user drags seek. For a 60,000 ms video, progress 250 seeks to 60,000 × 250 / 1000
          // = 15,000 ms.
          player?.let { if (it.duration > 0) it.seekTo(it.duration * progress / 1000) }
        }
        // While seeking is true, updateProgress leaves the bar alone, so the timer can't pull the
        // thumb away from the finger.
        override fun onStartTrackingTouch(seekbar: SeekBar) { seeking = true }
        override fun onStopTrackingTouch(seekbar: SeekBar) {
          seeking = false
          updateProgress()
        }
      })
    }


  // action 0 closes the player, action 1 toggles playback
  private class PresenterClickListener(private val presenter: VideoPlayerPresenter, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
      when (action) {
        1 -> {
          presenter.listener.runWhenReady {
            // playing starts false, so the first tap sets play-when-ready to true.
            presenter.playing = !presenter.playing
            presenter.player!!.setPlayWhenReady(presenter.playing)
          }
        }
        0 -> {
          presenter.listener.onClose()
        }
      }
    }
  }

  init {
    videoView.findViewById<View>(R.id.video_fragment_close)!!.setOnClickListener(PresenterClickListener(this, 0))
    videoView.findViewById<View>(R.id.video_fragment_video_container)!!.setOnClickListener(PresenterClickListener(this, 1))
    loadingView = videoView.findViewById<View>(R.id.video_fragment_loadingview)!!
  }

  fun updateProgress() {
    if (!seeking && player != null && seekBar != null) {
      val currentPosition: Long = player!!.currentPosition
      val duration: Long = player!!.duration
      if (duration > 0) {
        // At 15,000 ms of 60,000 ms, this gives 1000 × 15,000 / 60,000 = 250. Multiplying first
        // keeps the precision of the Long division.
        val pos = 1000L * currentPosition / duration
        seekBar.setProgress(pos.toInt())
      }
      // The buffered percentage runs from 0 to 100; multiplying by 10 puts it on the bar's 0–1000
      // scale.
      seekBar.setSecondaryProgress(player!!.getBufferedPercentage() * 10)
    }
  }


  interface VideoPlayerListener {
    fun runWhenReady(function: () -> Unit)

    fun onClose()
  }

  companion object
}
