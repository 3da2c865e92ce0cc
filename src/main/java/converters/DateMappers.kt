package converters

import app.records.ServerJson
import com.talrerel.osmose.core.model.objects.server.Date
import io.reactivex.rxjava3.functions.Function

/** Steps that read the server's date. */
object DateMappers {
    /** The "date" of the server's answer, epoch ms. */
    @JvmField
    val EXTRACT_DATE = Function<ServerJson, Long> { it.asLong("date") }

    /** The date as the cache keeps it, remembered for the endpoints that follow. */
    @JvmField
    val TO_DATE = Function<Long, Date> { Date(it).also { date -> Date.cacheDate(date) } }
}
