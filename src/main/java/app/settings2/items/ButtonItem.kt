/*
 * A settings row that is a lone button, with no label row around it, running the listener on each
 * tap.
 */
package app.settings2.items

import android.view.View
import android.view.ViewGroup
import android.widget.Button

class ButtonItem(id: Int, val label: String, val listener: View.OnClickListener) : SettingsItem(id) {
    override fun createView(parent: ViewGroup): View =
        Button(parent.context).apply {
            text = label
            setOnClickListener(listener)
        }
}
