package com.talrerel.osmose.android.util.views

import android.text.InputType
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText

/**
 * Builds the text inputs of the tag rows (keywords of a project).
 */
object TagViews {

    enum class Type {
        TEXT,
        AUTOCOMPLETE_TEXT,
    }

    /** A created input: [inputView] is what goes into the layout, [input] the field typed in. */
    class TagInputHolder(val input: EditText) {
        val editText: EditText
            get() = input
        val inputView: EditText
            get() = input
    }

    /**
     * Creates an input for [container]'s context with [hint]; an AUTOCOMPLETE_TEXT input offers
     * [suggestions] while typing. The input is not added to the container.
     */
    @JvmStatic
    fun createInput(
        container: ViewGroup,
        hint: String?,
        multiLine: Boolean,
        type: Type,
        suggestions: ArrayAdapter<String>?,
    ): TagInputHolder {
        val context = container.context
        val input = when (type) {
            Type.AUTOCOMPLETE_TEXT -> AutoCompleteTextView(context).apply {
                threshold = 1
                if (suggestions != null) setAdapter(suggestions)
            }
            Type.TEXT -> EditText(context)
        }
        input.hint = hint
        input.inputType = if (multiLine) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        } else {
            InputType.TYPE_CLASS_TEXT
        }
        input.isSingleLine = !multiLine
        input.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        return TagInputHolder(input)
    }
}
