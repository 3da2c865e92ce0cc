package contracts

/** A screen showing a controller's toolbar buttons: told when the navigation moves on. */
interface ButtonListener {
    /** The search results were picked again while shown. */
    fun onSearchReselected()

    /** The screen navigated to another list. */
    fun onNavigated()
}
