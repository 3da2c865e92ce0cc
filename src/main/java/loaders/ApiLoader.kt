package loaders

import android.content.Context
import app.api.ApiEndpointInfo
import app.api.ApiRegistry
import app.records.ServerJson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talrerel.osmose.android.api.ApiServiceProvider
import com.talrerel.osmose.core.model.enums.api.ApiCallMode
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import exceptions.AuthException
import exceptions.FatalApiException
import exceptions.HttpException
import exceptions.InvalidDataException
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import java.math.BigDecimal

/** Fetches the API's calls and reads their JSON answers. */
object ApiLoader {

    /**
     * The calls that download [info]'s endpoint, each with the objects it answers: the server's
     * JSON files when it listed some for the endpoint, else the endpoint itself.
     */
    @JvmStatic
    fun loadCalls(context: Context, info: ApiEndpointInfo, withParameters: Boolean): List<Pair<ApiCall, Flowable<ServerJson>>> {
        ApiRegistry.bind(context)
        val calls = if (info.calls.isEmpty()) listOfNotNull(info.directCall()) else ArrayList(info.calls)
        return calls.map { Pair(it, fetch(it, if (withParameters) it.parameters.orEmpty() else emptyMap())) }
    }

    /** The objects [call] answers; an answer that is one object gives that object. */
    @JvmStatic
    fun fetch(call: ApiCall, parameters: Map<String, String>): Flowable<ServerJson> =
        answer(call, parameters).flattenAsFlowable { objects(it) }.map { it }

    /** The JSON answer of [call], read, with the API's failures turned into the app's errors. */
    @JvmStatic
    fun answer(call: ApiCall, parameters: Map<String, String>): Single<JsonElement> =
        ApiServiceProvider.service(ApiServiceProvider.Mode.DIRECT).flatMap { service ->
            val url = call.url ?: throw IllegalArgumentException("Call without URL")
            val query = (call.parameters.orEmpty()) + parameters
            val response: Single<ResponseBody> = if (call.mode == ApiCallMode.POST) {
                service.post(url, (call.body ?: "{}").toRequestBody("application/json".toMediaType()), query)
            } else {
                service.get(url, query)
            }
            response
        }.onErrorResumeNext { Single.error(mapError(it)) }.map { read(it) }

    /** An HTTP failure as the download's error: refused credentials, a fatal or a retryable one. */
    @JvmStatic
    fun mapError(error: Throwable): Throwable {
        if (error !is retrofit2.HttpException) return error
        val message = error.response()?.errorBody()?.string()
        return when (error.code()) {
            401, 403 -> AuthException(message)
            400, 422 -> FatalApiException(message, error)
            else -> HttpException(error.code(), message)
        }
    }

    private fun read(body: ResponseBody): JsonElement = body.use {
        try {
            JsonParser().parse(it.string())
        } catch (e: RuntimeException) {
            throw InvalidDataException("Unreadable answer", e)
        }
    }

    /** The objects of an answer: each element of an array, or the answer itself. */
    @JvmStatic
    fun objects(element: JsonElement): List<ServerJson> = when {
        element.isJsonArray -> element.asJsonArray.filter { it.isJsonObject }.map { ServerJson(toMap(it.asJsonObject), true) }
        element.isJsonObject -> listOf(ServerJson(toMap(element.asJsonObject), true))
        else -> emptyList()
    }

    /** A JSON object as a map: numbers as BigDecimal, objects as maps, arrays as lists. */
    @JvmStatic
    fun toMap(json: JsonObject): Map<String, Any?> = json.entrySet().associate { it.key to value(it.value) }

    private fun value(element: JsonElement): Any? = when {
        element.isJsonNull -> null
        element.isJsonObject -> toMap(element.asJsonObject)
        element.isJsonArray -> (element as JsonArray).map { value(it) }
        element.asJsonPrimitive.isNumber -> BigDecimal(element.asString)
        element.asJsonPrimitive.isBoolean -> element.asBoolean
        else -> element.asString
    }
}
