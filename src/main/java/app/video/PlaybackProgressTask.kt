/*
 * A timer task that, on each run, asks the listener to refresh the presenter's progress once it is
 * ready.
 */
package app.video

import java.util.TimerTask

internal class PlaybackProgressTask(private val presenter: VideoPlayerPresenter) : TimerTask() {
  override fun run() {
    presenter.listener.runWhenReady { presenter.updateProgress() }
  }
}
