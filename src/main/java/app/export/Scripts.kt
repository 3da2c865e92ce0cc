package app.export

/** The configurator's screenshot scripts as its controller hands them out. */
interface Scripts
