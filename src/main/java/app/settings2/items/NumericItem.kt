package app.settings2.items

import android.content.Context
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A stored number typed in by the user, kept within the range and rounded to its decimals.
 */
class NumericItem(
    context: Context,
    id: Int,
    val label: String,
    private val getter: (Context) -> Double?,
    private val setter: (Context, Double) -> Unit,
    val range: Range
) : SettingsItem(id) {

    /**
     * decimals: the digits kept after the point; integerDigits: the most digits before it.
     */
    class Range(val decimals: Int, val integerDigits: Int, val max: BigDecimal, val min: BigDecimal) {
        /**
         * The typed text as a value within the range, or null when it is no number.
         */
        fun parse(text: String): BigDecimal? =
            text.trim().replace(',', '.').toBigDecimalOrNull()
                ?.max(min)?.min(max)
                ?.setScale(decimals, RoundingMode.HALF_UP)
    }

    var value: Double? = getter(context)
        private set

    override fun refresh(context: Context) {
        value = getter(context)
    }

    val text: String
        get() = value?.let { BigDecimal(it).setScale(range.decimals, RoundingMode.HALF_UP).toPlainString() } ?: ""

    /**
     * Stores the typed text; text that is no number is put back to the stored value.
     */
    fun submit(context: Context, typed: String): String {
        range.parse(typed)?.let {
            value = it.toDouble()
            setter(context, it.toDouble())
        }
        return text
    }

    override fun createView(parent: ViewGroup): View {
        val input = EditText(parent.context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or
                (if (range.min.signum() < 0) InputType.TYPE_NUMBER_FLAG_SIGNED else 0)
            imeOptions = EditorInfo.IME_ACTION_DONE
            setText(this@NumericItem.text)
            minEms = range.integerDigits + range.decimals + 1
            setOnEditorActionListener { v, _, _ ->
                setText(submit(v.context, v.text.toString()))
                false
            }
            setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) setText(submit(v.context, (v as EditText).text.toString()))
            }
        }
        return Rows.row(parent, label, input)
    }
}
