package app.configuration

open class ControllerBase() {
    var controller: ConfiguratorController? = null

    fun <RETURN> controllerOp(block: ConfiguratorController.() -> RETURN): RETURN? = controller?.let(block)

    fun runControllerOp(block: ConfiguratorController.() -> Unit) {
        // The controller is checked again on the UI thread, since it may be cleared before the
        // posted block runs.
        controllerOp { runOnUiThread { controllerOp { block() } } }
    }
}
