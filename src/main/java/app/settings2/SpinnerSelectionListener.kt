/*
 * Saves each new spinner selection under its preference key, the same key SpinnerPositionGetter
 * reads.
 */
package app.settings2

import android.view.View
import android.widget.AdapterView
import preferences.AppPreferences

class SpinnerSelectionListener(private val key: String) : AdapterView.OnItemSelectedListener {
    /**
     * Uses the context of the selected row view; i is the adapter position being stored.
     */
    override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
        AppPreferences.saveSpinnerPosition(view.context, key, i)
    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {
        //nothing
    }
}
