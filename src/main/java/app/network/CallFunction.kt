package app.network

import com.talrerel.osmose.android.api.ApiService
import com.talrerel.osmose.core.model.enums.api.ApiCallMode
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.functions.Function
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.reactivestreams.Publisher

/**
 * Runs [call] on the service it is given and emits the answer's body. [kind] picks the call's
 * form: [ANSWER], the call as it stands (POST with its body, else GET), with its parameters.
 */
class CallFunction(private val call: ApiCall, private val kind: Int) : Function<ApiService, Publisher<ResponseBody>> {

    override fun apply(service: ApiService): Publisher<ResponseBody> {
        check(kind == ANSWER) { "Unknown call kind $kind" }
        val url = call.url ?: throw IllegalArgumentException("Call without URL")
        val parameters = call.parameters.orEmpty()
        val answer = if (call.mode == ApiCallMode.POST) {
            service.post(url, (call.body ?: "{}").toRequestBody("application/json".toMediaType()), parameters)
        } else {
            service.get(url, parameters)
        }
        return answer.toFlowable()
    }

    companion object {
        const val ANSWER = 2
    }
}
