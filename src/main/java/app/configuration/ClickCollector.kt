package app.configuration

import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each click on the empty 3D scene (true when the user made it) into the controller's empty
 * click input. A failure goes to [errorHandler] (dropped without one); [onDone] runs after each
 * click.
 */
class ClickCollector(
    private val errorHandler: ((Throwable) -> Unit)?,
    private val onDone: (() -> Unit)?,
    private val controller: ConfiguratorController,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        try {
            controller.onInput(if (value) AnalyticsEvent.EMPTY_CLICK_BY_USER else AnalyticsEvent.EMPTY_CLICK_NOT_BY_USER)
            onDone?.invoke()
        } catch (e: Throwable) {
            errorHandler?.invoke(e)
        }
    }
}
