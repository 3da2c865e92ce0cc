/*
 * Returns the current SelectionStore value for a context that must not be null.
 */
package app.settings2

import android.content.Context
import selection.SelectionStore

object ConfiguratorSettingsLoader : Function1<Context?, Any?> {

    override fun invoke(p1: Context?): Any? = SelectionStore.Companion.current(p1!!).value
}
