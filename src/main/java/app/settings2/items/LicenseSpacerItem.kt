/*
 * A 4 dp gap between licence rows.
 */
package app.settings2.items

import android.view.View
import android.view.ViewGroup

class LicenseSpacerItem(id: Int) : SettingsItem(id) {
    override fun createView(parent: ViewGroup): View = Rows.space(parent, 4)
}
