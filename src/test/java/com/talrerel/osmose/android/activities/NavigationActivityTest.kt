/*
 * Checks main-screen behaviour that depends on server settings, touch timing and the screen
 * lifecycle. Each instance prepares a server, and tearDown closes it and the login host. Tests
 * drive the screen with clicks, touch events and virtual time on the main looper. They then read
 * view visibility or the activities the screen started.
 */
package com.talrerel.osmose.android.activities

import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.host.LoggedIn

/** The main screen after a typed login: its home buttons and panels, the store mode's reset, links. */
@RunWith(RobolectricTestRunner::class)
class NavigationActivityTest {
    private val server = LoggedIn.prepare()

    @After
    fun tearDown() = server.close().also { LoggedIn.close() }

    @Test
    fun theServersSettingsHideTheSecondaryHomeButton() {
        // Changed before login, so the version settings the app downloads already carry
        // display_secondary_button set to false.
        server.changeRow(APIEndpoint.VERSION, 1, "display_secondary_button", false)
        val activity = LoggedIn.logIn()
        assertEquals(listOf(android.view.View.VISIBLE, android.view.View.GONE),
            listOf(R.id.home_button_primary, R.id.home_button_secondary).map { activity.findViewById<android.view.View>(it)!!.visibility })
    }

    @Test
    fun homeButtonsOpenOnePanelAtATimeOverTheOverlay() {
        val activity = LoggedIn.logIn()
        fun shown(id: Int) = activity.findViewById<android.view.View>(id)!!.visibility == android.view.View.VISIBLE
        activity.findViewById<android.view.View>(R.id.home_button_primary)!!.performClick()
        assertTrue(shown(R.id.home_panel_primary) && shown(R.id.home_overlay))

        activity.findViewById<android.view.View>(R.id.home_button_secondary)!!.performClick()
        // Two seconds of looper time run the delayed steps of the panel switch before visibility
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(shown(R.id.home_panel_secondary) && shown(R.id.home_overlay))
        assertEquals(false, shown(R.id.home_panel_primary))

        // A second tap on the open panel's button closes it along with the overlay.
        activity.findViewById<android.view.View>(R.id.home_button_secondary)!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(false, shown(R.id.home_panel_secondary) || shown(R.id.home_overlay))
    }

    /** This build offers no store-mode switch (store_mode_value is NONE): the mode is set as its switch stores it. */
    @Test
    fun storeModeReopensTheHomeWhenNobodyTouchedItForAWhile() {
        app.settings.AppParameters.setStoreMode(org.robolectric.RuntimeEnvironment.getApplication(), true)
        val activity = LoggedIn.logIn()
        // The touch marks the user active. After five idle minutes nothing has started, and after
        // ten the home screen is restarted, so the timeout lies between the two.
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5))
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5))
        val reopened = shadowOf(activity).nextStartedActivity
        assertEquals(NavigationActivity::class.java.name, reopened.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the reopened home replaces the whole task
        // instead of stacking on it.
        assertTrue(reopened.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    /** The recap's and the barcode's links open through LinkOpener; neither is a few taps from the main screen. */
    @Test
    fun opensALinkInTheAppOnlyOnceUntilResumed() {
        val activity = LoggedIn.logIn() as BaseActivity
        app.links.LinkOpener.open(activity, "https://example.org/page")
        // This second open, made before any pause and resume, must start nothing: only the first
        // link reaches LinkActivity.
        app.links.LinkOpener.open(activity, "https://example.org/other")

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(LinkActivity::class.java.name, started.component!!.className)
        assertEquals("https://example.org/page", started.dataString)
        assertTrue(started.getBooleanExtra("LinkInternalOpeningKey", false))
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // Pausing and resuming the last screen lets the opener start a link again, so the same
        // link now opens.
        LoggedIn.screens.last().pause().resume()
        app.links.LinkOpener.open(activity, "https://example.org/other")
        assertEquals("https://example.org/other", shadowOf(activity).nextStartedActivity.dataString)
    }
}
