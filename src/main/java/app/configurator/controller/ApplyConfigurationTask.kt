package app.configurator.controller

import app.configuration.ConfiguratorController as ControllerScope
import app.session.LoadRequest

/**
 * Resets the model state for a load request.
 */
internal class ApplyConfigurationTask(
    private val model: ConfiguratorModel,
    private val state: ControllerScope,
    private val request: LoadRequest
) : () -> Unit {
    /**
     * Nothing is reset until invoked. The scope and request are fixed at construction.
     */
    override fun invoke() {
        model.resetState(state, request)
    }
}
