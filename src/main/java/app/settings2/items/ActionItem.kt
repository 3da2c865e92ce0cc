package app.settings2.items

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * A status text with an action button. A highlighted status is shown in the given colour.
 */
class ActionItem @JvmOverloads constructor(
    id: Int,
    val status: String,
    val button: String,
    val listener: View.OnClickListener,
    val highlighted: Boolean = false,
    @ColorRes val colorRes: Int = 0
) : SettingsItem(id) {
    override fun createView(parent: ViewGroup): View {
        val context = parent.context
        val statusView = Rows.text(context, status)
        if (highlighted && colorRes != 0) statusView.setTextColor(ContextCompat.getColor(context, colorRes))
        val action = Button(context).apply {
            text = button
            setOnClickListener(listener)
        }
        return Rows.row(parent, status, action).also { row ->
            // The status stands in the label's place.
            row.removeViewAt(0)
            row.addView(statusView, 0, android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
