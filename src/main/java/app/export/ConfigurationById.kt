package app.export

/** Asks a configuration query for the default configuration of the furniture [furnitureId]. */
class ConfigurationById(val furnitureId: Long)
