package j9

import android.os.SystemClock
import k9.TimingEvent
import java.util.concurrent.ConcurrentHashMap

/** Measures how long parts of the app's work take. */
object Timings {

    @JvmField
    val tracker = Tracker()

    class Tracker {

        private val started = ConcurrentHashMap<TimingEvent, Long>()

        /** Notes the time [event] happens, replacing any earlier time noted for it. */
        fun start(event: TimingEvent) {
            started[event] = SystemClock.elapsedRealtime()
        }
    }
}
