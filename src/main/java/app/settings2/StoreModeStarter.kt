/*
 * Saves the store-mode flag and clears the current focus, then registers a delayed
 * StoreModeStarterTask under a fixed key in the owner's disposables.
 */
package app.settings2

import app.settings.AppParameters
import util.FocusHelper

internal class StoreModeStarter(
    private val owner: SettingsController,
    private val allowStoreMode: Boolean
) : Function0<Unit> {
    override fun invoke() {
        AppParameters.setStoreMode(owner.activity!!, allowStoreMode)
        FocusHelper.clearFocus(owner.activity!!.currentFocus)
        owner.disposables
            .replace("StoreModeStarter", StoreModeStarterTask(owner))
    }
}
