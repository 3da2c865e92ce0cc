package app.export

/** The themes export: one CSV line per exported configuration and its theme. */
object ThemesExport {
    /** Name of the export's file in the export folder. */
    const val FILE_NAME = "themes.csv"
}
