package app.configuration4

/**
 * Defines how much data to fill when loading models.
 */
enum class ModelDataLevel {
    /**
     * These constants carry no flags, unlike DataFillMode.
     */
    ALL,
    REQUIRED,
    REQUIRED_WITH_MINIMAL_DATA,
    REQUIRED_WITH_PHOTOS,
}
