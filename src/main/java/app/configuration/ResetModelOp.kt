/*
 * Dismisses every dialog on the controller; SaveFileOp runs it after each screenshot.
 */
package app.configuration

object ResetModelOp : Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        p1.dialogManager.dismissAll()
    }
}
