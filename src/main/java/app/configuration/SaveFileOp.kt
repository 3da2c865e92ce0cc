/*
 * Hands a saved screenshot file to its controller, then dismisses dialogs even when that throws.
 */
package app.configuration

import java.io.File

class SaveFileOp(private val owner: ScreenshotController) : Function1<File, Unit> {
    override fun invoke(p1: File) {
        try {
            owner.onScreenshotReceived(p1)
        } finally {
            owner.runOp(ResetModelOp)
        }
    }
}
