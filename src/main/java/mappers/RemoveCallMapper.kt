package mappers

import app.api.ApiEndpointInfo
import app.api.ApiRegistry
import com.talrerel.osmose.android.api.ApiServiceProvider
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.functions.Function
import loaders.ApiLoader
import org.reactivestreams.Publisher

/**
 * Asks the server which of the stored ids of [info]'s endpoint it removed since the last refresh
 * date (a pair: the ids, the date; 0 for none), through the endpoint's [call]; emits those ids.
 */
class RemoveCallMapper(private val info: ApiEndpointInfo, private val call: ApiCall) :
    Function<Pair<Any, Any>, Publisher<Long>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(entries: Pair<Any, Any>): Publisher<Long> {
        val url = ApiRegistry.baseUrl() + call.url
        val ids = entries.first as List<Long>
        val date = (entries.second as Long).takeIf { it > 0L }
        return ApiServiceProvider.service(ApiServiceProvider.Mode.DIRECT)
            .flatMap { it.toRemove(url, ids, date, emptyMap()) }
            .onErrorResumeNext { io.reactivex.rxjava3.core.Single.error(ApiLoader.mapError(it)) }
            .toFlowable()
            .flatMapIterable { body ->
                val json = ApiLoader.objects(com.google.gson.JsonParser().parse(body.string()))
                json.flatMap { it.getStringList("ids").map { id -> id.toBigDecimal().toLong() } }
            }
    }
}
