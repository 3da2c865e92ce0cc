package app.services

/** The cart an app build hands to the configurator. */
interface Cart
