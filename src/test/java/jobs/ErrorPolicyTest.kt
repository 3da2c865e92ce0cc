/*
 * Checks ErrorPolicy.resolve: the first exception in a CompositeException is reported as an ERROR,
 * and an InterruptedIOException cause is silenced.
 */
package jobs

import exceptions.HttpException
import io.reactivex.rxjava3.exceptions.CompositeException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import java.io.InterruptedIOException

/** A stopped download is silent; any other failure is reported as the error it wraps. */
class ErrorPolicyTest {
    @Test
    fun wrappedFailuresAreUnwrappedAndInterruptionsSilenced() {
        val notFound = HttpException(404)
        // The CompositeException lists the HttpException first. assertSame shows that same
        // instance comes back, not a wrapper.
        val reported = ErrorPolicy.resolve(CompositeException(notFound, IllegalStateException()), false, -1)
        assertEquals(ErrorPolicy.Action.ERROR, reported.first)
        assertSame(notFound, reported.second)

        // The interruption sits only as the cause of a RuntimeException, so resolve must look past
        // the outer exception.
        val stopped = ErrorPolicy.resolve(RuntimeException(InterruptedIOException()), false, -1)
        assertEquals(ErrorPolicy.Action.SILENCE, stopped.first)
    }
}
