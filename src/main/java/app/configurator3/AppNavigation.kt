package app.configurator3

/**
 * The sections of the main screen, one per tab of its navigation bar.
 */
object AppNavigation {
    enum class Section {
        HOME,
        CATALOG,
        PROJECTS,
        CART,
        SETTINGS
    }
}
