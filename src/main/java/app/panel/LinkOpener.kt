package app.panel

/**
 * Opens links inside the app, one at a time.
 */
interface LinkOpener {
    /**
     * The one-shot gate of link opening: a launch closes it until it is re-armed.
     */
    class LinkOpenState {
        var enabled = true
    }

    fun enableLinkOpening()

    fun openLink(uri: String?)
}
