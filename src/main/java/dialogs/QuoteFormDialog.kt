/*
 * Shows the sender form as one EditText per FIELDS entry, built into the view in configureBuilder.
 * When the positive button is checked, isValid gathers each input's text into a SenderFormResult
 * keyed by field and hands it to formListener. newInstance stores the tag, title and button text
 * in the arguments under DialogKey, TitleKey and PositiveTextKey.
 */
package dialogs

import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import app.dialogs.ConfirmDialogFragment
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.enums.cart.SenderFormField
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import forms.SenderFormCallback

/**
 * The sender (quote) form: the customer's name, phone and address, and the project's name where
 * the form shows it. The positive button hands the answers to [formListener], then every button
 * goes to the dialog's listener.
 */
class QuoteFormDialog : ConfirmDialogFragment() {
    var formListener: SenderFormCallback? = null
    /**
     * Inputs are kept in FIELDS order, and the LinkedHashMap keeps that order when the result is
     * filled.
     */
    private val inputs = LinkedHashMap<SenderFormField, EditText>()

    /**
     * Dropping formListener here as well means no answers are delivered after the listeners are
     * reset.
     */
    override fun resetListeners() {
        super.resetListeners()
        formListener = null
    }

    override fun configureBuilder(builder: AlertDialog.Builder) {
        val context = requireActivity()
        val form = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Each build starts empty, so a rebuilt dialog holds only the EditTexts of its current
        // view.
        inputs.clear()
        for ((field, label) in FIELDS) {
            // With the resource false, inputs has no PROJECT_NAME entry, so the result carries no
            // project name.
            if (field == SenderFormField.PROJECT_NAME && !resources.getBoolean(R.bool.quote_form_project_name_display)) continue
            val input = EditText(context).apply {
                hint = getString(label)
                setSingleLine()
                // PHONE gets a phone keypad and ZIPCODE a number keyboard. Every other field is
                // text with each word capitalised.
                inputType = when (field) {
                    SenderFormField.PHONE -> InputType.TYPE_CLASS_PHONE
                    SenderFormField.ZIPCODE -> InputType.TYPE_CLASS_NUMBER
                    else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                }
            }
            inputs[field] = input
            form.addView(input)
        }
        // The ScrollView keeps all seven fields reachable when the screen is too short for them.
        builder.setView(ScrollView(context).apply { addView(form) })
    }

    override fun isValid(): Boolean {
        // Valid: the answers are handed on before the dialog's button listener runs.
        val result = SenderFormResult()
        for ((field, input) in inputs) {
            result.put(field, input.text.toString())
        }
        // With no formListener the answers are dropped, yet true is still returned and the dialog
        // goes on as valid.
        formListener?.onFormResult(this, result)
        return true
    }

    companion object {
        /**
         * This list sets both the on-screen order of the fields and the order of the result.
         */
        private val FIELDS = listOf(
            SenderFormField.FIRST_NAME to R.string.form_first_name,
            SenderFormField.LAST_NAME to R.string.form_last_name,
            SenderFormField.PHONE to R.string.form_phone,
            SenderFormField.STREET to R.string.form_street,
            SenderFormField.ZIPCODE to R.string.form_zipcode,
            SenderFormField.CITY to R.string.form_city,
            SenderFormField.PROJECT_NAME to R.string.form_project_name,
        )

        /** The form under [tag], titled [title], whose positive button reads [button]. */
        fun newInstance(tag: String, title: String, button: String): QuoteFormDialog =
            QuoteFormDialog().also {
                it.arguments = Bundle().apply {
                    putString("DialogKey", tag)
                    putString("TitleKey", title)
                    putString("PositiveTextKey", button)
                }
            }
    }
}
