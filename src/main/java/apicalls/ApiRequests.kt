package apicalls

import android.content.Context
import app.api.ApiEndpointInfo
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import loaders.ApiLoader
import java.util.concurrent.Callable

/** The calls of an endpoint as requests to run when wanted: each gives the objects it answers. */
object ApiRequests {
    @JvmStatic
    fun create(context: Context, info: ApiEndpointInfo, withParameters: Boolean): List<Pair<ApiCall, Callable<List<Map<String, Any>>>>> =
        ApiLoader.loadCalls(context, info, withParameters).map { (call, objects) ->
            Pair(call, Callable { objects.map { it.data }.toList().blockingGet() })
        }
}
