package app.export

import com.talrerel.osmose.core.model.objects.runtime.ConfigurationReport
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher

/**
 * The report of the configuration of a furniture id, as one Single: the load and report of a
 * [ReportGenerator] of the same [kind].
 */
class BatchFlatMap(
    private val mode: ScreenshotScriptController.Mode,
    private val withPrices: Boolean,
    private val kind: Int,
) : Function<Long, Single<ConfigurationReport>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(id: Long): Single<ConfigurationReport> =
        Single.fromPublisher(ReportGenerator(mode, withPrices, kind).apply(id) as Publisher<ConfigurationReport>)
}
