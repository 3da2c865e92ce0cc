package app.settings2.items

import android.view.View
import android.view.ViewGroup

/**
 * The space below the last row.
 */
class FooterItem(id: Int) : SettingsItem(id) {
    override fun createView(parent: ViewGroup): View = Rows.space(parent, 48)
}
