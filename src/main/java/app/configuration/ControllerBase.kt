package app.configuration

open class ControllerBase() {
    open var controller: ConfiguratorController? = null

    fun <RETURN> controllerOp(block: ConfiguratorController.() -> RETURN): RETURN? = controller?.let(block)

    fun runControllerOp(block: ConfiguratorController.() -> Unit) {
        // The controller is checked again on the UI thread, since it may be cleared before the
        // posted block runs.
        controllerOp { runOnUiThread { controllerOp { block() } } }
    }

    /** Runs [op] with the controller on the UI thread, if one is attached. */
    fun runOp(op: (ConfiguratorController) -> Unit) = runControllerOp { op(this) }

    /** Runs [op] with the controller at once, if one is attached. */
    fun execute(op: (ConfiguratorController) -> Unit) {
        controllerOp(op)
    }

    /** Runs [op] with the controller on the UI thread, if one is attached. */
    fun executeUi(op: (ConfiguratorController) -> Unit) = runOp(op)

    /** Hands [op], a report for the controller, to it on the UI thread, if one is attached. */
    fun report(op: (ConfiguratorController) -> Unit) = runOp(op)
}
