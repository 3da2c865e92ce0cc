package app.ui.handlers

import androidx.fragment.app.FragmentActivity
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen
import com.talrerel.osmose.android.stresslessconsumers.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.host.LoggedIn

@RunWith(RobolectricTestRunner::class)
class ScreenErrorTest {
    private val server = LoggedIn.prepare()

    @After
    fun tearDown() = server.close().also { LoggedIn.close() }

    /**
     * An engine error of the 3D screen reaches the user through the screen's result consumer, which
     * the activity hosting it sets: a command's failure shows the generic text, a stream's its own.
     */
    @Test
    fun theErrorsOfThe3dScreenAreShownByTheActivityHostingIt() {
        val visualization = LoggedIn.openSofaIn3d() as FragmentActivity
        val screen = visualization.supportFragmentManager.findFragmentById(R.id.visualization_content) as VisualizationScreen
        ErrorHandler(screen).onError(IllegalStateException("No GL context"))
        assertEquals(visualization.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast())
        ErrorConsumer(screen, 0).accept(IllegalStateException("No GL context"))
        assertEquals("No GL context", ShadowToast.getTextOfLatestToast())
    }
}
