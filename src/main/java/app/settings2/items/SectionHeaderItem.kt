/*
 * A bold 18 sp section title, padded 12 dp above and at the sides and 6 dp below.
 */
package app.settings2.items

import android.view.View
import android.view.ViewGroup

class SectionHeaderItem(id: Int, val title: String) : SettingsItem(id) {
    override fun createView(parent: ViewGroup): View =
        Rows.text(parent.context, title, bold = true, sizeSp = 18f).apply {
            val pad = Rows.dp(context, 12)
            setPadding(pad, pad, pad, pad / 2)
        }
}
