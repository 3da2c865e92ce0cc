/*
 * Deferred action that asks the recap controller to reload when invoked.
 */
package app.settings2

class ReloadAction(private val controller: RecapController) : Function0<Unit> {
    override fun invoke() {
        controller.reload()
    }
}
