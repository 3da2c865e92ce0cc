/*
 * Forwards each spinner selection's position, with the owner's activity (which must be non-null),
 * to ConnectionManager.select; an empty selection does nothing.
 */
package app.settings2

import android.view.View
import android.widget.AdapterView
import connection.ConnectionManager

class CatalogSpinnerListener(private val owner: SettingsController) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, i: Int, l: Long) {
        ConnectionManager.select(owner.activity!!, i)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }
}
