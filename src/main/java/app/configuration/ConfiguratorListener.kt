package app.configuration

/**
 * What the configurator is to the parts that listen to it: the app's [Configurator] is one. No
 * caller reaches it through this type alone.
 */
interface ConfiguratorListener
