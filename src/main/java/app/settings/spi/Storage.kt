package app.settings.spi

/**
 *  Entry point to the services and repositories.
 */
internal interface Storage {

    /**
     * Services and data repositories are reached separately.
     */
    fun services(): Services
    /**
     * Data state and loads.
     */
    fun repositories(): DataRepositories
}
