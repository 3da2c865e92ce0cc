package app.tasks

import app.graphics.TextureData

/** Pixel data handed to the engine's thread. */
object Pixmaps {
    /**
     * Holds [data] until the engine's thread has taken it; [ready] tells when it has. Returned at
     * once to whoever hands the data on, while the engine takes it later.
     */
    class Holder(@JvmField val data: TextureData.PixelData) {
        @Volatile
        @JvmField
        var ready: Boolean = false
    }
}
