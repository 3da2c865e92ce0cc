package app.tasks

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import exceptions.InvalidDataException
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableTransformer
import loaders.ApiLoader
import okhttp3.ResponseBody
import org.reactivestreams.Publisher

/** Steps that turn the API's answers into JSON. */
object ResponseMappers {
    /** Reads each answer's body as JSON; HTTP failures become the download's errors. */
    class BodyMapper : FlowableTransformer<ResponseBody, JsonElement> {
        override fun apply(upstream: Flowable<ResponseBody>): Publisher<JsonElement> =
            upstream.onErrorResumeNext { error: Throwable -> Flowable.error(ApiLoader.mapError(error)) }
                .map { body ->
                    body.use {
                        try {
                            JsonParser().parse(it.string())
                        } catch (e: RuntimeException) {
                            throw InvalidDataException("Unreadable answer", e)
                        }
                    }
                }
    }
}
