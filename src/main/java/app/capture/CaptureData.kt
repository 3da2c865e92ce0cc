package app.capture

import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.math.Vector3

/** A photo taken in AR: the camera's pose and height above the floor when it was taken, and its pixels. */
class CaptureData(
    val position: Vector3,
    val direction: Vector3,
    val up: Vector3,
    val elevation: Float,
    val pixmap: Pixmap,
)
