package binding

import panel.ScreenContract

/** Holds the configurator screen that is bound to an activity, if any. */
class ScreenBinding private constructor() {
    var boundCallback: ScreenContract? = null

    companion object {
        private val instance = ScreenBinding()

        @JvmStatic
        fun getInstance(): ScreenBinding = instance
    }
}
