/*
 * Downloads the request that the model builds from a load request, using a progress observer that
 * discards byte counts. The returned async result is chained to two ConfigurationLoadCallback
 * instances that share the model and scope and differ only in their last argument.
 */
package app.configurator.controller

import app.async.AsyncResult
import app.configuration.ConfiguratorController as ControllerScope
import app.resources.ResourceLoader
import app.session.LoadRequest

/**
 * Loads a configuration.
 */
internal class LoadConfigurationTask(
    private val model: ConfiguratorModel,
    private val request: LoadRequest,
    private val state: ControllerScope
) : () -> AsyncResult<Unit> {
    override fun invoke(): AsyncResult<Unit> = ResourceLoader.download(
        ResourceLoader.LoadObserverRequest(EmptyLoadObserver()),
        model.buildRequest(
            request
        )
    ).then(
        ConfigurationLoadCallback(model, state, 0),
        ConfigurationLoadCallback(model, state, 1)
    )
}
