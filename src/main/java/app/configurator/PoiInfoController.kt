package app.configurator

import com.talrerel.osmose.core.model.objects.runtime.Configuration

/** Looks up the information of the info POIs shown on the configurations of [host]. */
class PoiInfoController(@JvmField val host: Host) {
    /** The screen the controller serves. */
    interface Host {
        val state: State
    }

    /** The configurations the screen shows. */
    interface State {
        /** The configuration at [index], null when there is none. */
        fun configurationAt(index: Long): Configuration?
    }
}
