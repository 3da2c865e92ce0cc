package store

/**
 * How a project is restored from a [q7.ConfigurationStore] before a new project is made from it
 * (from the origin state or from the cart state).
 */
class RestoreOptions
