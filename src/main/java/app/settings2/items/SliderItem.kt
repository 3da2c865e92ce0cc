/*
 * A row with a label and the value text, with a slider under them; value is read through the
 * getter, follows each slider change and is passed on to the listener.
 */
package app.settings2.items

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.widgets.Slider

/**
 * A stored decimal value picked on a slider from min to max.
 */
class SliderItem(
    context: Context,
    id: Int,
    val label: String,
    val min: Double,
    val max: Double,
    val step: Double,
    val decimals: Int,
    private val getter: (Context) -> Double,
    private val listener: (Slider, Double) -> Unit
) : SettingsItem(id) {

    var value: Double = getter(context)
        private set

    override fun refresh(context: Context) {
        value = getter(context)
    }

    override fun createView(parent: ViewGroup): View {
        val slider = Slider(parent.context, min, max, step, decimals)
        // Set before the listener is attached, so the initial value never reaches the listener.
        slider.value = value
        val valueView = Rows.text(parent.context, slider.valueText)
        slider.setOnValueChangedListener { s, v ->
            value = v
            // The text comes from the slider, so it follows the slider's decimals.
            valueView.text = s.valueText
            listener(s, v)
        }
        return LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(Rows.row(parent, label, valueView))
            addView(slider)
        }
    }
}
