package app.controller

import app.configuration2.DisposableManager
import app.configuration2.JobManager
import el.d0_2
import el.l0_2

/**
 * Base of the configurator's controller: whether it is started, and the work it runs under keys,
 * each replaced when started again under its key: Rx subscriptions ([taskScheduler]), coroutines
 * ([subscriptions]) and screenshot captures ([captureManager]).
 */
abstract class AbstractGenerator {
    var isStarted = false

    val taskScheduler = DisposableManager()

    val subscriptions = JobManager(d0_2.a(l0_2.a))

    val captureManager = DisposableManager()
}
