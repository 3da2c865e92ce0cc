/*
 * Handles a removal request for parts tied to one removal context. Each call first records a
 * cache-unloading event, adds all requested parts to the shared removed set and puts the model
 * into the part-data loading state. Each accessory is then queued for removal in 3D through a
 * Commands query, with callbacks that receive the model, scope, context and part. Any other part,
 * or an accessory while Commands is not ready, is logged as an invalid call unless the context
 * ignores invalid parts.
 */
package app.configurator.controller

import app.command.Commands
import app.configuration.ConfiguratorController as ControllerScope
import app.configurator3.ConfiguratorApp
import app.configurator3d.PrepareRemovalOp
import app.parts.PartRemovalContext
import errors.Result as ErrorReport
import app.session.ProjectSession.CacheEvent
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.server.BasePart

/**
 * Removes parts.
 */
internal class RemovePartsOp(
    private val context: PartRemovalContext,
    private val removedParts: MutableSet<BasePart<*, *>>,
    private val partsToRemove: List<BasePart<*, *>>,
    private val model: ConfiguratorModel
) : (ControllerScope) -> Unit {
    override fun invoke(scope: ControllerScope) {
        val session = scope.projectSession
        // context.part must be set, because the !! below throws before the removed set or the
        // loading state is touched.
        session.record(
            CacheEvent.FINISH_CACHE_UNLOADING,
            context.configuration,
            context.part!!,
            context.model
        )
        // Every requested part joins the removed set before the loop runs, whether or not a
        // command is later queued for it.
        removedParts.addAll(partsToRemove)
        model.setLoadingState(
            ConfiguratorModel.LoadState.LOADING_PART_DATA
        )
        partsToRemove.forEach { part: BasePart<*, *> ->
            var skip = false
            // Example: an accessory while Commands is ready sets skip and is not logged. A
            // non-accessory part, or an accessory while Commands is not ready, leaves skip false
            // and is logged unless ignoreInvalidParts is true.
            if (part.partType() === ModelType.accessory) {
                val anchor: PartInstance.PartLocation = part.relationship().location()
                if (Commands.isReady()) {
                    skip = true
                    session.record(
                        CacheEvent.WILL_REMOVE_FROM_3D,
                        context.configuration,
                        part,
                        context.model
                    )
                    val configurator3d = scope.projectLoader
                    configurator3d.runOp(PrepareRemovalOp(configurator3d))
                    Commands.addQueryCommand(
                        anchor.firstTargetAsAnchor().targetFor3D(),
                        context.configuration.instanceId(),
                        context.configuration.instanceId(),
                        false,
                        RemovePartSuccess(model, scope, context, part),
                        RemovePartFailure(model, scope, context, part)
                    )
                }
            }
            if (!skip && !context.ignoreInvalidParts) {
                ConfiguratorApp.configuration.log(
                    ErrorReport.wrap(
                        IllegalArgumentException(
                            "ConfiguratorModel.removeParts() called with invalid part"
                        )
                    ).apply {
                        add(
                            listOf(
                                part
                            )
                        )
                    }.result
                )
            }
        }
    }
}
