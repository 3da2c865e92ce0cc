/*
 * Packs four mapping steps into one Function class: each companion invoke overload stores a kind
 * number and its two arguments in the untyped first and second fields, and apply switches on the
 * kind and casts them back. Kind 0 maps a section to a deferred shade count, kind 1 wraps loaded
 * sections into a shade SectionsConfiguration, and kinds 2 and 3 turn section-and-parts pairs into
 * a Flowable of sections built by PartChooserController.buildSection. Since the constructor is
 * private, the overloads fix which stream types go with each kind.
 */
package app.reactive

import app.configuration.PartChooser
import app.configuration.PartChooserController
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.Shade
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher

/**
 * The part chooser's mapping steps; each factory below gives the step its arguments stand for,
 * typed for the stream it is used in.
 */
@Suppress("UNCHECKED_CAST")
class ChooserMappers<T : Any, R : Any> private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : Function<T, R> {

    override fun apply(input: T): R =
        when (kind) {
            0 -> {
                // The shades of a section are counted on its first instance, as they are loaded.
                val configuration = first as Configuration
                val output = second as ShadeSearch.ShadeSearchOutput
                val instance = (input as PartChooser.PartSection).instances.firstOrNull()
                // A section with no instance yields a count of 0 without touching the database.
                if (instance == null) {
                    Single.just(0L)
                } else {
                    // fromCallable defers the count until the Single is subscribed, so it runs on
                    // the subscriber's scheduler, not while mapping.
                    Single.fromCallable { DataLayerManager.shades.countShades(configuration, output, instance, null) }
                } as R
            }
            // Kind 1 passes the input list on as it is; the bracket call is an operator get on
            // SectionsConfiguration, with the type fixed to SHADES.
            1 ->
                PartChooser.SectionsConfiguration[
                    PartChooser.ConfigurationType.SHADES,
                    first as PartChooser.PartLoadingInfo,
                    input as MutableList<PartChooser.PartSection>,
                    second as String?,
                ] as R
            2 -> {
                val configuration = first as Configuration
                val controller = second as PartChooserController
                // Kind 2 reads app.util.Pair fields; prices are hidden when
                // configuration.displayPrice(false) is false.
                val results = (input as List<app.util.Pair<PartChooser.PartSection, List<Accessory>>>).map { pair ->
                    controller.buildSection(pair.first, pair.second, !configuration.displayPrice(false), true, controller::orderedCategories)
                }
                Flowable.fromIterable(results) as R
            }
            else -> {
                val chooserConfiguration = first as PartChooser.SectionsConfiguration
                val controller = second as PartChooserController
                // Kind 3 finds the configuration by the loading info's instance id; when none is
                // found, hidePrices stays false and prices show.
                val configuration = controller.controllerOp {
                    projectSession.configurator.findConfiguration(chooserConfiguration.loadingInfo.instanceId)
                }
                val hidePrices = configuration != null && !configuration.displayPrice(false)
                val results = (input as List<Pair<PartChooser.PartSection, List<Shade>>>).map { (section, shades) ->
                    controller.buildSection(section, shades, hidePrices, true, controller::orderedCategories)
                }
                Flowable.fromIterable(results) as R
            }
        }

    /**
     * Overloads are told apart by argument types: a Configuration first picks kind 0 with a
     * ShadeSearchOutput second or kind 2 with a controller; a SectionsConfiguration first picks
     * kind 3.
     */
    companion object {
        /** Counts the shades [output] keeps on a section, for [configuration]. */
        operator fun invoke(configuration: Configuration, output: ShadeSearch.ShadeSearchOutput) =
            ChooserMappers<PartChooser.PartSection, Single<Long>>(0, configuration, output)

        /** Makes the shade chooser's configuration of the sections, under [guidance]. */
        operator fun invoke(info: PartChooser.PartLoadingInfo, guidance: String?) =
            ChooserMappers<List<PartChooser.PartSection>, PartChooser.SectionsConfiguration>(1, info, guidance)

        /** Sorts the accessories of each section into categories. */
        operator fun invoke(configuration: Configuration, controller: PartChooserController) =
            ChooserMappers<List<*>, Publisher<PartChooserController.SectionsResult>>(
                2, configuration, controller)

        /** Sorts the shades of each section into categories. */
        operator fun invoke(chooserConfiguration: PartChooser.SectionsConfiguration, controller: PartChooserController) =
            ChooserMappers<List<Pair<*, *>>, Publisher<PartChooserController.SectionsResult>>(
                3, chooserConfiguration, controller)
    }
}
