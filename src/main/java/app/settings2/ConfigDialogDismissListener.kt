/*
 * Ignores both the dialog and the button index, and has the settings controller refresh all its
 * items.
 */
package app.settings2

import android.content.DialogInterface

internal class ConfigDialogDismissListener(private val owner: SettingsController) : Function2<DialogInterface, Int, Unit> {
    override fun invoke(p1: DialogInterface, p2: Int) {
        owner.refreshAllItems()
    }
}
