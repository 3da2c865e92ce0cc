/*
 * A labelled dropdown over the adapter; selection holds the stored index read through indexGetter,
 * and only a position that differs from it reaches the listener.
 */
package app.settings2.items

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

/**
 * A choice among the adapter's entries; the getter reads the stored index (an Int).
 */
class SpinnerItem(
    context: Context,
    id: Int,
    val label: String,
    private val indexGetter: (Context) -> Any?,
    val adapter: ArrayAdapter<String>,
    private val listener: AdapterView.OnItemSelectedListener
) : SettingsItem(id) {

    var selection: Int = read(context)
        private set

    /**
     * A null stored index becomes -1; a value that is not an Int fails the cast.
     */
    private fun read(context: Context): Int = (indexGetter(context) as Int?) ?: -1

    override fun refresh(context: Context) {
        selection = read(context)
    }

    override fun createView(parent: ViewGroup): View {
        val spinner = Spinner(parent.context)
        spinner.adapter = adapter
        // An index outside the adapter, e.g. -1, leaves the spinner at its own default, so its
        // first report differs from selection and reaches the listener as a choice.
        if (selection in 0 until adapter.count) spinner.setSelection(selection, false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, view: View?, position: Int, rowId: Long) {
                // The first call reports the shown selection, not a choice.
                if (position == selection) return
                // Updated before the listener runs, so a repeated report of the same position is
                // ignored.
                selection = position
                listener.onItemSelected(parentView, view, position, rowId)
            }

            override fun onNothingSelected(parentView: AdapterView<*>) = listener.onNothingSelected(parentView)
        }
        return Rows.row(parent, label, spinner)
    }
}
