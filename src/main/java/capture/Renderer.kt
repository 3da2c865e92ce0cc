package capture

/**
 * What draws the configurator's captures (photos the editors work on): the configurator hands it
 * out as its renderer. No caller reaches it through this type alone.
 */
interface Renderer
