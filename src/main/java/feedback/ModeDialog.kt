package feedback

/**
 * The feedback prompts the configurator can ask for: rating the app, or feedback on the store.
 */
enum class ModeDialog {
    APP_RATING,
    STORE_FEEDBACK
}
