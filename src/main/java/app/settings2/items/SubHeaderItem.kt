/*
 * A bold title at the default 16 sp, padded 12 dp at the sides, 6 dp above and none below.
 */
package app.settings2.items

import android.view.View
import android.view.ViewGroup

class SubHeaderItem(id: Int, val title: String) : SettingsItem(id) {
    override fun createView(parent: ViewGroup): View =
        Rows.text(parent.context, title, bold = true).apply {
            val pad = Rows.dp(context, 12)
            setPadding(pad, pad / 2, pad, 0)
        }
}
