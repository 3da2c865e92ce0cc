package capture

/**
 * What draws the configurator's captures (photos the editors work on): the configurator hands it
 * out as its renderer. No caller reaches it through this type alone.
 */
interface Renderer {
    /** Drops the capture work in progress: configuration2.Configurator.refreshScene calls it before a new state loads. */
    fun reset()
}
