/*
 * A labelled text field: value holds the stored text read through the getter, and the typed text
 * is submitted when the user presses Done or the field loses focus.
 */
package app.settings2.items

import android.content.Context
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

/**
 * A stored text typed in by the user (hidden for a password), stored when the input is done.
 */
class TextInputItem(
    context: Context,
    id: Int,
    val label: String,
    val isPassword: Boolean,
    private val getter: (Context) -> Any?,
    private val setter: (Context, String) -> Unit
) : SettingsItem(id) {

    var value: String = read(context)
        private set

    /**
     * A null stored value shows as empty; other values show through toString.
     */
    private fun read(context: Context): String = getter(context)?.toString() ?: ""

    override fun refresh(context: Context) {
        value = read(context)
    }

    fun submit(context: Context, typed: String) {
        // Done followed by a focus loss submits the same text twice, so an unchanged text skips
        // the setter.
        if (typed == value) return
        value = typed
        setter(context, typed)
    }

    override fun createView(parent: ViewGroup): View {
        val input = EditText(parent.context).apply {
            inputType = InputType.TYPE_CLASS_TEXT or
                (if (isPassword) InputType.TYPE_TEXT_VARIATION_PASSWORD else 0)
            imeOptions = EditorInfo.IME_ACTION_DONE
            minEms = 8
            setText(value)
            setOnEditorActionListener { v, _, _ ->
                submit(v.context, v.text.toString())
                // Returning false leaves the action unconsumed, so the field's default Done
                // handling still runs.
                false
            }
            setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) submit(v.context, (v as EditText).text.toString())
            }
        }
        return Rows.row(parent, label, input)
    }
}
