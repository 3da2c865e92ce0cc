/*
 * Parses the selected spinner item's text as an integer, stores it as FILTER_ORDER, and only then
 * starts the owner's catalog sync; non-numeric text throws NumberFormatException before anything
 * is stored.
 */
package app.settings2

import android.view.View
import android.widget.AdapterView
import preferences.AppPreferences

class FilterOrderSpinnerListener(private val owner: SettingsController) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, i: Int, l: Long) {
        val selection = parent.getItemAtPosition(i).toString().toInt()
        AppPreferences.setIntParameter(view.getContext(), "FILTER_ORDER", selection)
        owner.startCatalogSync()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }
}
