package app.configuration2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class JobManager(private val scope: CoroutineScope) {
    private val jobs = HashMap<Any, MutableList<Job>>()

    fun launch(
        context: CoroutineContext = EmptyCoroutineContext, block:
        suspend CoroutineScope.() -> Unit
    ) {
        // Not tracked by key, so cancel() and cancelAll() never stop this job.
        scope.launch(context, block = block)
    }

    /** Cancels the jobs stored under [key] and launches [block] as its only job. */
    fun setAndLaunch(key: Any, dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit) {
        set(key) {
            this.launch(dispatcher) { block() }
        }
    }

    fun cancel(key: Any) {
        safeJobs {
            // Removed before cancelling, so completion handlers find no list for this key.
            val list = remove(key)
            list?.forEach {
                if (!it.isCancelled) {
                    it.cancel()
                }
            }
        }
    }

    fun cancelAll() {
        safeJobs {
            if (values.isNotEmpty()) {
                // Every key's jobs are copied into one new list, then the combined set is
                // cancelled; entries leave the map only through completion
                // handlers.
                values.flatten().forEach {
                    if (!it.isCancelled)
                        it.cancel()
                }
            }
        }
    }

    private fun set(key: Any, block: CoroutineScope.() -> Job) {
        safeJobs {
            // Any previous jobs under key are cancelled and dropped, so only the new job remains.
            getOrPut(key) { ArrayList() }.run {
                forEach {
                    if (!it.isCancelled)
                        it.cancel()
                }
                clear()
            }
            trackJob(key, block)
        }
    }

    private fun trackJob(key: Any, lambda: CoroutineScope.() -> Job) {
        val job = scope.lambda()
        jobs.getOrPut(key) { ArrayList() }.add(job)
        // A finished job drops itself from its key's list.
        job.invokeOnCompletion {
            safeJobs {
                this[key]?.remove(job)
            }
        }
    }

    private fun safeJobs(action: MutableMap<Any, MutableList<Job>>.() -> Unit) {
        synchronized(jobs) {
            jobs.action()
        }
    }
}
