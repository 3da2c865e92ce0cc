package app.sync.mappers

/**
 * The jobs of the screenshot generator's tool panel: chosen before [Screenshotator.run], or named
 * by the button that runs it (download, share).
 */
enum class ScreenshotatorTask {
    PHOTO_ACCESSORIES_ALL,
    PHOTO_ACCESSORIES_CURRENT,
    PHOTO_FURNITURE_ALL,
    PHOTO_FURNITURE_CURRENT,
    REPORT_POSSIBILITIES_ALL,
    POSSIBILITIES_CURRENT,
    EXPORT_MODELS_ALL,
    EXPORT_MODELS_CURRENT,
    EXPORT_PROJECT_CURRENT,
    CLEAR,
    DOWNLOAD,
    SHARE,
    CLOSE,
}
