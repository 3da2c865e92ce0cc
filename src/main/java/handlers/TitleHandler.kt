package handlers

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * The title line of a panel: its text, and a back arrow at its start that the panel shows when a
 * step back is possible.
 */
class TitleHandler(private val view: TextView) {
    private var title: String? = null
    private var backVisible = false

    fun setTitle(text: String?, animated: Boolean) {
        title = text
        view.text = text
        view.visibility = if (text == null && !backVisible) View.GONE else View.VISIBLE
    }

    fun setBackVisible(visible: Boolean, animated: Boolean) {
        backVisible = visible
        val arrow = if (visible) ContextCompat.getDrawable(view.context, androidx.appcompat.R.drawable.abc_ic_ab_back_material) else null
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(arrow, null, null, null)
        view.visibility = if (title == null && !visible) View.GONE else View.VISIBLE
    }

    /** Shows the current title and arrow again on a new view state. */
    fun bind(inSavedInstance: Bundle?) {
        setTitle(title, false)
        setBackVisible(backVisible, false)
    }
}
