package app.math

/** A shift of the camera target: sideways, up and towards the viewer. */
data class Offset(val horizontal: Float, val vertical: Float, val depth: Float)
