/*
 * Builds a full BaseActivity with Robolectric, hands ActivityErrorHandler an error whose message
 * is "No network" and whose second argument is null, and checks that the latest toast shows that
 * message.
 */
package app.settings2

import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.core.controller.error.ErrorBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** An error handed to the handler reaches the user through the activity. */
@RunWith(RobolectricTestRunner::class)
class ActivityErrorHandlerTest {
    @Test
    fun errorMessageIsShown() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        ActivityErrorHandler(activity).invoke(ErrorBuilder.TalrerelError("No network", null))
        assertEquals("No network", ShadowToast.getTextOfLatestToast())
    }
}
