package uiutils

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import helpers.ViewUtils

/** The keyboard's done action on a quantity field validates it: the field loses focus and the keyboard hides. */
object EditorListener : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        v.clearFocus()
        ViewUtils.hideKeyboard(v)
        return true
    }
}
