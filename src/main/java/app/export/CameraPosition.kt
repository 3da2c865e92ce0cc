/*
 * One camera entry of a batch, holding its naming key, location, field-of-view factor and target.
 */
package app.export

import app.camera.Location

class CameraPosition(
    val namingKey: String?,
    val position: Location,
    val fovFactor: Int?,
    val targetedLocation: String?,
)
