package app.configurator

import app.command.Commands
import app.configuration.ScreenshotController
import app.tasks.Pixmaps

/**
 * Hands the pixel data of [holder] to the 3D engine as a pixmap command, on the controller's
 * thread; the holder is marked ready once the engine has taken it, and a failure goes to
 * [controller] as a screenshot error.
 */
class PixmapReadyTask(private val controller: ScreenshotController, private val holder: Pixmaps.Holder) : Runnable {
    override fun run() {
        Commands.addPixmapCommand(
            { holder.ready = true },
            { error -> controller.onScreenshotError(error) },
            holder.data.pixmap,
        )
    }
}
