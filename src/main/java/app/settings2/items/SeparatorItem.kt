/*
 * A settings row drawn as a light grey space of size 1, from Rows.space.
 */
package app.settings2.items

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

class SeparatorItem(id: Int) : SettingsItem(id) {
    override fun createView(parent: ViewGroup): View =
        Rows.space(parent, 1).apply { setBackgroundColor(Color.LTGRAY) }
}
