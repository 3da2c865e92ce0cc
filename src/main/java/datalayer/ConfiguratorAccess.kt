package datalayer

/** The configurator app, as the data layer reaches it. */
interface ConfiguratorAccess
