/*
 * Tests that JobManager keeps one job per key. Launching under a key already in use cancels the
 * running job, and cancel stops the current one. CompletableDeferred signals record when each job
 * body starts and when its finally block runs.
 */
package app.configuration2

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertTrue
import org.junit.Test

class JobManagerTest {

    @Test
    fun aNewJobUnderAKeyCancelsTheOldOneAndCancelStopsIt() = runBlocking {
        val manager = JobManager(GlobalScope)
        val firstStarted = CompletableDeferred<Unit>()
        val firstCancelled = CompletableDeferred<Unit>()
        val secondStarted = CompletableDeferred<Unit>()
        val secondCancelled = CompletableDeferred<Unit>()

        manager.setAndLaunch("download", Dispatchers.Default) {
            firstStarted.complete(Unit)
            // awaitCancellation suspends until the job is cancelled, so reaching finally proves
            // the job was cancelled.
            try { awaitCancellation() } finally { firstCancelled.complete(Unit) }
        }
        withTimeout(5000) { firstStarted.await() }
        manager.setAndLaunch("download", Dispatchers.Default) {
            secondStarted.complete(Unit)
            try { awaitCancellation() } finally { secondCancelled.complete(Unit) }
        }
        withTimeout(5000) { firstCancelled.await(); secondStarted.await() }
        // Replacing the first job must leave the second one running.
        assertTrue(!secondCancelled.isCompleted)

        manager.cancel("download")
        withTimeout(5000) { secondCancelled.await() }
    }
}
