package app.export

import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.utils.Disposable

/**
 * Exports of the configurator's images.
 */
object Export {

    /**
     * The pixels of one captured image, waiting to be written to its export file. [dispose] frees
     * them once the file is written.
     */
    class ExportRequest(val pixmap: Pixmap) : Disposable {
        override fun dispose() {
            pixmap.dispose()
        }
    }
}
