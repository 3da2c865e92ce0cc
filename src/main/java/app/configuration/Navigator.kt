package app.configuration

/** The part chooser as the configurator's controller hands it to its screen ([ConfiguratorAccess.navigator]). */
interface Navigator : PartChooser
