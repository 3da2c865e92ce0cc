package uiutils

import android.view.View
import android.widget.EditText
import java.util.Locale

/**
 * Watches a quantity field: the listener learns of each focus change, and when the field loses
 * focus its value is read, brought within [min]..[max] (an unreadable value gives [min]), written
 * back and handed to the listener.
 */
class QuantityFocusListener(
    private val editText: EditText,
    private val min: Int,
    private val max: Int,
    private val listener: QuantityListener,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        listener.action(hasFocus)
        if (!hasFocus) {
            val value = (editText.text.toString().trim().toIntOrNull() ?: min).coerceIn(min, max)
            editText.setText(String.format(Locale.getDefault(), "%d", value))
            listener.onDone(value)
        }
    }
}
