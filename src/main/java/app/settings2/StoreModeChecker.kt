/*
 * Ignores the context and returns the store mode flag from Model.controller().
 */
package app.settings2

import android.content.Context
import com.talrerel.osmose.core.model.application.Model

object StoreModeChecker : (Context) -> Boolean {
    override fun invoke(context: Context): Boolean {
        return Model.controller().isStoreModeEnabled()
    }
}
