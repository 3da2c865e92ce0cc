package app.camera

import app.math.Offset

/**
 * A camera placement around its target: the angles in degrees, the distance, and an offset of the
 * target. The ids name what the location belongs to, -1 when nothing.
 */
data class Location(
    val id: Long,
    val ownerId: Long,
    val horizontalAngle: Float,
    val verticalAngle: Float,
    val distance: Float,
    val offset: Offset,
)
