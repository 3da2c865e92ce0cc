package app.database

import com.talrerel.osmose.core.model.objects.server.HomeSlide
import io.reactivex.rxjava3.core.FlowableEmitter

/** The downloaded home pages (slides) of the home screen, as their cache table gives them. */
interface HomepagesDao {
    /** Emits each home-page slide, in order, then completes. */
    fun load(emitter: FlowableEmitter<HomeSlide>)
}
