package app.settings2.items

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * One row of the settings list. The row's view is made by the item; items showing a stored value
 * read it again on refresh.
 */
abstract class SettingsItem(val id: Int) {

    open fun refresh(context: Context) {}

    abstract fun createView(parent: ViewGroup): View
}
