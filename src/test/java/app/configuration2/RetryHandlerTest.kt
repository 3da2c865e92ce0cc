/*
 * Tests RetryHandler.classify, which maps a failure, a flag for whether it happened in a download,
 * and the attempt number to an action. The action is read from the first element of the returned
 * pair. A ConfiguratorApp instance is installed before each test and cleared after it, so no
 * instance leaks into other tests.
 */
package app.configuration2

import app.configuration2.RetryHandler.ErrorAction
import app.configurator.TalrerelSettings
import app.configurator3.ConfiguratorApp
import network.ServerOfflineException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.InterruptedIOException

/** How a failed download or load is handled: retried, given up on, or silenced. */
@RunWith(RobolectricTestRunner::class)
class RetryHandlerTest {
    @Before
    fun setUp() {
        ConfiguratorApp.instance = ConfiguratorApp(TalrerelSettings(RuntimeEnvironment.getApplication()))
    }

    @After
    fun tearDown() {
        ConfiguratorApp.instance = null
    }

    @Test
    fun offlineServerIsRetriedUntilTheLastAttemptOfADownload() {
        assertEquals(ErrorAction.RETRY, RetryHandler.classify(ServerOfflineException(), true, 1).first)
        // Attempt 3 gives LOG_AND_CONTINUE instead of RETRY, so retrying has stopped by that
        // attempt while attempt 1 is still retried.
        assertEquals(ErrorAction.LOG_AND_CONTINUE, RetryHandler.classify(ServerOfflineException(), true, 3).first)
        // Outside a download the same failure is an error at once.
        assertEquals(ErrorAction.ERROR, RetryHandler.classify(ServerOfflineException(), false, 1).first)
    }

    @Test
    fun interruptedWorkIsSilenced() {
        // An interrupted I/O failure is silenced even during a download on its first attempt.
        assertEquals(ErrorAction.SILENCE, RetryHandler.classify(InterruptedIOException(), true, 1).first)
    }
}
