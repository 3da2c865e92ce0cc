/*
 * A read-only row: the label and, after it, the value as plain text.
 */
package app.settings2.items

import android.view.View
import android.view.ViewGroup

class InfoItem(id: Int, val label: String, val value: String) : SettingsItem(id) {
    override fun createView(parent: ViewGroup): View =
        Rows.row(parent, label, Rows.text(parent.context, value))
}
