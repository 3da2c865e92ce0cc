package loaders

import android.content.Context
import app.api.ApiRegistry
import app.records.ServerJson
import com.talrerel.osmose.core.model.enums.api.ApiCallMode
import com.talrerel.osmose.core.model.enums.api.ApiType
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Supplier

/** Asks the server for its date ({"date": epoch ms}), the date a later diff starts from. */
class DateObjectsSource(private val context: Context) : Supplier<ObservableSource<ServerJson>> {
    override fun get(): ObservableSource<ServerJson> {
        ApiRegistry.bind(context)
        val call = ApiCall(ApiType.TALREREL, ApiCallMode.GET, ApiRegistry.baseUrl() + "date", null, null, null, null)
        return ApiLoader.answer(call, emptyMap()).flattenAsObservable { ApiLoader.objects(it) }
    }
}
