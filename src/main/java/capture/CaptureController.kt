package capture

import app.configuration.ControllerBase
import com.badlogic.gdx.graphics.Pixmap
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture
import effects.Effect

/**
 * Holds the white page's outline while it is edited: the corners clicked so far, then the
 * [activePath] of four corners, in the pixels of the [captureState]'s image (y up).
 */
class CaptureController : ControllerBase() {
    /** The white page being edited and its image. */
    class CaptureState(val capture: WhitePageCapture, val texture: Pixmap)

    var captureState: CaptureState? = null

    /** The outline's four corners, null until they are all placed. */
    var activePath: Array<Effect>? = null

    /** The corners clicked for an outline not yet complete. */
    val pendingCorners = mutableListOf<Effect>()

    fun clearPath() {
        activePath = null
        pendingCorners.clear()
    }
}
