package app.export

/**
 * Asks a configuration query for the configuration that [id] names: the default configuration of the
 * furniture of that id, or a configuration the loader keeps under it (`ConfigurationLoader.keep`).
 */
class ConfigurationById(val id: Long)
