/*
 * A labelled on/off switch: checked is read through the getter and shown by the switch, and each
 * change updates checked before going to the setter.
 */
package app.settings2.items

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat

/**
 * A stored on/off value: the getter reads it (a Boolean), the setter gets each change.
 */
class SwitchItem(
    context: Context,
    id: Int,
    val label: String,
    private val getter: (Context) -> Any?,
    private val setter: (CompoundButton, Boolean) -> Unit
) : SettingsItem(id) {

    var checked: Boolean = read(context)
        private set

    /**
     * A null stored value reads as off; a non-Boolean value fails the cast.
     */
    private fun read(context: Context): Boolean = getter(context) as Boolean? ?: false

    override fun refresh(context: Context) {
        checked = read(context)
    }

    override fun createView(parent: ViewGroup): View {
        val switch = SwitchCompat(parent.context).apply {
            isChecked = checked
            setOnCheckedChangeListener { button, isChecked ->
                checked = isChecked
                setter(button, isChecked)
            }
        }
        // A tap anywhere on the row toggles the switch, which fires the same change listener.
        return Rows.row(parent, label, switch).apply { setOnClickListener { switch.toggle() } }
    }
}
