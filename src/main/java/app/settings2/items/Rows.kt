/*
 * Builds the plain views that settings items compose: dp converts sizes, text makes a styled
 * TextView, row puts a label and other views side by side, and space makes a fixed-height gap.
 */
package app.settings2.items

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Plain row views shared by the settings items.
 */
internal object Rows {

    /**
     * Converts dp to pixels for the screen density and truncates, e.g. 12 dp at density 2.0 gives
     * 24 px.
     */
    fun dp(context: Context, value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()

    fun text(context: Context, value: CharSequence?, bold: Boolean = false, sizeSp: Float = 16f): TextView =
        TextView(context).apply {
            text = value
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            // Keeps the current typeface's family and only adds bold.
            if (bold) setTypeface(typeface, Typeface.BOLD)
        }

    /**
     * A horizontal row: the label takes the free width, the other views follow it.
     */
    fun row(parent: ViewGroup, label: CharSequence?, vararg others: View): LinearLayout =
        LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val pad = dp(context, 12)
            // Sides get 12 dp and top and bottom half of it, 6 dp.
            setPadding(pad, pad / 2, pad, pad / 2)
            addView(text(context, label), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            // The other views keep default layout params and follow the label in the given order.
            others.forEach { addView(it) }
        }

    fun space(parent: ViewGroup, heightDp: Int): View =
        View(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, heightDp))
        }
}
