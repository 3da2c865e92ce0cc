package app.view

/** A view of the 3D configurator screen, driven by the configurator controller. */
interface ConfigurationView
