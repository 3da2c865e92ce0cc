package app.functions.diff

import app.records.ServerJson
import com.google.gson.JsonElement
import io.reactivex.rxjava3.functions.Function
import loaders.ApiLoader

/** Functions over the answers of the diff calls. */
object DiffFunctions {
    /** The objects of a diff answer: each object of an array, or the answer itself. */
    @JvmField
    val OBJECTS: Function<JsonElement, List<ServerJson>> = Function { ApiLoader.objects(it) }
}
