/*
 * Shows the LOADING waiting dialog through DialogShower on a settings screen, closes it with
 * LoadingDialogAction, and checks that the callback ran. A second test checks that nothing is
 * shown while the overlay handler is disabled.
 */
package app.settings2

import app.configurator.controller.DialogController.DialogType
import app.panel.ProcessDefinitions.ProcessId
import com.talrerel.osmose.android.activities.BaseActivity
import dialogs.WaitingDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DialogShowerTest {
    /**
     * The screen needs a set-up activity for its fragment manager, and an enabled overlay handler;
     * the second test turns that handler off.
     */
    private fun startedScreen(): ConfigurationScreen {
        val screen = ConfigurationScreen(ProcessId.SETTINGS_IN_ACTIVITY)
        screen.activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        screen.overlayHandler.enabled = true
        return screen
    }

    @Test
    fun theConfiguratorsLoadingDialogRunsItsCallbackOnceClosed() {
        val screen = startedScreen()
        var finished = 0
        // The lambda counts how many times the close callback runs; it must not run while the
        // dialog is showing.
        DialogShower(screen, DialogType.LOADING) { finished++ }.invoke()
        val manager = screen.activity.supportFragmentManager
        // The fragment's tag is "WaitingDialogTag" followed by the dialog type's name.
        assertTrue(manager.findFragmentByTag("WaitingDialogTagLOADING") is WaitingDialogFragment)
        assertEquals(0, finished)

        LoadingDialogAction(screen, DialogType.LOADING).invoke()
        // Idling the main looper and then executing pending transactions makes the removal happen
        // before the fragment is looked up.
        ShadowLooper.idleMainLooper()
        manager.executePendingTransactions()
        assertNull(manager.findFragmentByTag("WaitingDialogTagLOADING"))
        assertEquals(1, finished)
    }

    @Test
    fun nothingIsShownWhileTheScreenIsStopped() {
        val screen = startedScreen()
        screen.overlayHandler.enabled = false
        // Passes a null callback, since nothing should be shown and so nothing can close.
        DialogShower(screen, DialogType.LOADING, null).invoke()
        assertNull(screen.activity.supportFragmentManager.findFragmentByTag("WaitingDialogTagLOADING"))
    }
}
