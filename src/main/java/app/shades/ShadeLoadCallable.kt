/*
 * Streams the shades the loader finds as a Flowable source: each subscription runs the load again
 * and emits every shade in the order the loader returns them, then completes.
 */
package app.shades

import app.catalog.search.ShadeLoader
import app.configuration4.DataFillMode
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Shade
import java.math.BigDecimal
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe

/** Emits the shades that [output] keeps for [instance] of [configuration], priced against [oldCostPrice]. */
class ShadeLoadCallable(
    private val loader: ShadeLoader,
    private val configuration: Configuration,
    private val output: ShadeSearch.ShadeSearchOutput,
    private val instance: PartInstance,
    private val oldCostPrice: BigDecimal?,
) : FlowableOnSubscribe<Shade> {
    override fun subscribe(emitter: FlowableEmitter<Shade>) {
        for (shade in loader.loadShades(configuration, output, instance, oldCostPrice, DataFillMode.ALL)) {
            // Once the subscriber has cancelled, nothing more is sent, not even completion, and
            // the shades not yet emitted are dropped.
            if (emitter.isCancelled) return
            emitter.onNext(shade)
        }
        // Reached only when the loop ran to its end without a cancellation.
        emitter.onComplete()
    }
}
