package app.configurator.controller

import app.configuration.ConfiguratorController
import app.gdx.flows.Tracking

/**
 * The AR tracking moved to [state]: the session holds it (its listener turns the POI toggles off
 * when tracking is lost). An unchanged state is set again only when [forced].
 */
class TrackingChangedOp(
    private val state: Tracking.GuidanceState,
    private val guidance: GuidanceController,
    private val forced: Boolean
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        val session = controller.projectSession
        if (forced || session.state != state) {
            session.state = state
        }
    }
}
