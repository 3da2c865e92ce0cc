package app.configuration

/** The configurator's controller as its screen's view is handed it ([ConfiguratorAccess.view]). */
interface ConfiguratorView
