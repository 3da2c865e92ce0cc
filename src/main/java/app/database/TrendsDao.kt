package app.database

import com.talrerel.osmose.core.model.objects.server.HomeSlide
import io.reactivex.rxjava3.core.FlowableEmitter

/** The downloaded trend slides of the home screen, as the cache table of trends gives them. */
interface TrendsDao {
    /** Emits each trend slide, in order, then completes. */
    fun load(emitter: FlowableEmitter<HomeSlide>)
}
