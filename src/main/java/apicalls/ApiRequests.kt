package apicalls

import android.content.Context
import app.api.ApiEndpointInfo
import com.google.gson.JsonParser
import com.talrerel.osmose.android.api.ApiServiceProvider
import java.util.concurrent.Callable

/** Requests of one API endpoint made for a screen (the splash screen's catalog-access chooser). */
object ApiRequests {
    /**
     * One request per call of [info]'s endpoint, each with its URL: run, it answers the endpoint's
     * rows (JSON objects as maps). With [strict], a failed call throws; otherwise it answers no rows.
     */
    @JvmStatic
    fun create(
        context: Context,
        info: ApiEndpointInfo,
        strict: Boolean,
    ): List<Pair<String, Callable<List<Map<String, Any?>>>>> {
        val call = info.directCall() ?: return emptyList()
        val url = call.url
        return listOf(
            url to
                Callable {
                    try {
                        val body =
                            ApiServiceProvider
                                .create(ApiServiceProvider.Mode.DIRECT, ApiServiceProvider.token())
                                .get(url, emptyMap())
                                .blockingGet()
                                .string()
                        JsonParser().parse(body).asJsonArray.map { row ->
                            row.asJsonObject.entrySet().associate { (key, value) ->
                                key to (if (value.isJsonNull) null else if (value.isJsonPrimitive) value.asString else value.toString())
                            }
                        }
                    } catch (e: Exception) {
                        if (strict) throw e
                        emptyList()
                    }
                },
        )
    }
}
