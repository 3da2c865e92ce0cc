package app.views

import app.configuration.PartChooser

/** The part chooser's view, as its controller drives it. */
interface SelectionView {
    /** Shows [selection] as the chosen part. */
    fun showSelection(selection: PartChooser.Selection)

    /** Shows the controller's state again. */
    fun refresh()

    /** Shows the chooser's sections (modules) again, with the open one. */
    fun refreshModules()
}
