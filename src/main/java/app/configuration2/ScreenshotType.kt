package app.configuration2

/**
 * What a screenshot is taken for: the user's own (SCREENSHOT), the project's photo (PROJECT), or
 * the automatic ones that scripts take of each furniture, theme, accessory or configuration.
 */
enum class ScreenshotType(val isProjectScreenshot: Boolean) {
    SCREENSHOT(false),
    PROJECT(true),
    AUTOMATIC_FURNITURE(false),
    AUTOMATIC_THEME(false),
    AUTOMATIC_ACCESSORY(false),
    AUTOMATIC_CONFIGURATION(false),
}
