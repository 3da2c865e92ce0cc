package handlers

import android.content.DialogInterface
import functional.FormData

/**
 * The callback a configurator dialog runs once it is closed, whether by one of its buttons, by
 * the back key or by the configurator itself.
 */
class CancelCallback(private val listener: FormData) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        listener.run()
    }
}
