package app.settings2

import java.util.concurrent.TimeUnit

class StoreModeStarterTask(
    private val owner: SettingsController
) : Function0<Any?> {

    /**
     * Returns the handle from scheduling TaskRunnable with a 500 ms timing.
     */
    override fun invoke(): Any? =
        ah.b_2.l(500L, TimeUnit.MILLISECONDS).i(TaskRunnable(owner), fh.a_2.e)
}
