package app.graphics

import com.badlogic.gdx.graphics.Pixmap

/** Image data on its way to the 3D engine's textures. */
object TextureData {
    /** The pixels of one image, read off the screen or from a file. */
    class PixelData(@JvmField val pixmap: Pixmap)
}
