package app.configuration

/**
 * A click on the white page being edited, at ([x], [y]) in the pixels of its image (y down, as the
 * screen gives it). The white-page editor mode sends it; the configurator's capture controller
 * turns it into a corner of the outline (capture.ClickOp).
 */
class ClickResult(@JvmField val x: Float, @JvmField val y: Float)
