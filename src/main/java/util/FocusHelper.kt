package util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Drops the focus of a view, with the soft keyboard it had opened. */
object FocusHelper {

    /** Does nothing when no view has the focus. */
    fun clearFocus(view: View?) {
        if (view == null) return
        view.clearFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
