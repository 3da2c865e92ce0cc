package datasheet

/** A datasheet view with pages: told of the page shown, and when the datasheet is cleared. */
interface DatasheetItemListener : DatasheetListener {
    fun onPageChanged(position: Int)

    fun onClear()
}
