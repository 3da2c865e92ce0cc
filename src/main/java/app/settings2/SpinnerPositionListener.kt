/*
 * Passes the spinner's selected position straight to SelectionStore.select with the owner's
 * activity; a cleared selection changes nothing.
 */
package app.settings2

import android.view.View
import android.widget.AdapterView
import selection.SelectionStore

internal class SpinnerPositionListener(
    private val owner: SettingsController
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        SelectionStore.Companion.select(owner.activity!!, position)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        /* no-op */
    }
}
