package repositories

/** Where the configurations are stored. */
interface ConfigurationRepository
