package datasheet

/** A view showing a datasheet: told when the datasheet is loaded or fails to load. */
interface DatasheetListener {
    fun onDatasheetLoaded(state: DatasheetView.DatasheetState)

    fun onDatasheetError(cause: Throwable)
}
