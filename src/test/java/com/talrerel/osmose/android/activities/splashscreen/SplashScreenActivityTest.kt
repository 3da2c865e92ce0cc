/*
 * Runs the splash screen under Robolectric against a StandInApiServer: setUp takes the server that
 * stubs.host.LoggedIn.prepare returns and reads the CacheService binder as a ServiceApi. tearDown
 * closes that server and then the host helper. Each test launches the activity or logs in through
 * the same helper, types credentials and waits on the controller's DownloadState. It then checks
 * the view holder's fields, AppPreferences, the service or the cache tables. Several tests change
 * the server first: they close it, cut the network capabilities, or arm a failure.
 */
package com.talrerel.osmose.android.activities.splashscreen

import aidl.ServiceApi
import android.net.ConnectivityManager
import com.talrerel.osmose.android.services.CacheService
import com.talrerel.osmose.android.stresslessconsumers.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import preferences.AppPreferences
import stubs.server.StandInApiServer
import java.util.concurrent.TimeUnit

/** The splash screen as the app starts it: the manifest's Application, its launcher activity, CacheService bound. */
@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
    /**
     * The CacheService binder read through its AIDL interface; aTypedLoginStartsTheDownload asks
     * it whether a download is running.
     */
    private lateinit var service: ServiceApi
    /**
     * Closed in tearDown; some tests close it early or make its next call fail.
     */
    private lateinit var server: StandInApiServer

    @Before
    fun setUp() {
        server = stubs.host.LoggedIn.prepare()
        // The !! makes setUp fail at once when no ServiceApi comes back for CacheService, instead
        // of failing later in a test.
        service = ServiceApi.Stub.asInterface(stubs.host.LoggedIn.binders[CacheService::class.java])!!
    }

    @After
    fun tearDown() = server.close().also { stubs.host.LoggedIn.close() }

    /**
     * The cast throws ClassCastException if the launched screen is not the splash screen.
     */
    private fun start() = stubs.host.LoggedIn.launch() as SplashScreenActivity

    /**
     * An extension, so tests read activity.logIn(...); the typing itself is left to the host
     * helper.
     */
    private fun SplashScreenActivity.logIn(login: String, password: String) = stubs.host.LoggedIn.type(this, login, password)

    @Test
    fun showsTheLoginFieldsAndButton() {
        val activity = start()
        // With no login stored, a fresh start waits for credentials.
        assertEquals(SplashScreenActivity.DownloadState.WAITING_CREDENTIALS, activity.controller.state)
        assertTrue(activity.viewHolder.loginField.isEnabled && activity.viewHolder.passwordField.isEnabled)
        assertEquals(activity.getString(R.string.connection), activity.viewHolder.loginButton.text.toString())
        activity.viewHolder.run {
            assertTrue(loginField.isShown && passwordField.isShown && loginButton.isShown)
            // Before any login only the two fields and the login button are visible; the download
            // controls stay hidden.
            assertTrue(!stopButton.isShown && !pauseResumeButton.isShown && !progressBar.isShown)
        }
    }

    @Test
    fun aTypedLoginOpensTheMainScreenWithTheCatalog() {
        // The host's logIn returns the screen that follows the splash screen.
        val main = stubs.host.LoggedIn.logIn()
        assertEquals(com.talrerel.osmose.android.activities.NavigationActivity::class.java, main.javaClass)
        assertEquals("demo@store.test", AppPreferences.getLogin())
        assertTrue(datalayer.DataLayerManager.catalogs.defaultCatalog(true) != null)
        main.findViewById<android.view.View>(R.id.navigation_tab_settings)!!.performClick()
        // One second of main-looper time lets the settings tab draw before its rows are searched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val lastUpdate = stubs.host.LoggedIn.find(main.window.decorView, main.getString(R.string.sentence_catalog_last_update))!!
        // The value is read as the second child of the label's parent, and the test expects it to
        // be something other than the "-" placeholder.
        assertTrue(((lastUpdate.parent as android.view.ViewGroup).getChildAt(1) as android.widget.TextView).text.toString() != "-")
    }

    @Test
    fun aRelaunchAfterALoginSuggestsARefresh() {
        stubs.host.LoggedIn.logIn()
        // Once a login is stored, a new launch asks to confirm a refresh instead of asking for
        // credentials.
        assertEquals(SplashScreenActivity.DownloadState.WAITING_FOR_CONFIRMATION, start().controller.state)
    }

    @Test
    fun aWrongPasswordShowsItsMessageOnSeparateLinesWithTheFieldsThenTheRightOneGetsIn() {
        val activity = start()
        activity.logIn("demo@store.test", "wrong")
        // The download ends first, then two more seconds let the error message reach the view.
        com.talrerel.osmose.android.activities.runMainUntil { activity.controller.state != SplashScreenActivity.DownloadState.DOWNLOADING }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val message = activity.viewHolder.messageView.text.toString()
        // The message is also the assertion text, so a failure prints it; it must span lines and
        // hold no "<".
        assertTrue(message, '\n' in message && "<" !in message)
        assertTrue(activity.viewHolder.loginField.isShown && activity.viewHolder.passwordField.isShown)
        activity.logIn("demo@store.test", "demo-pass")
        // The ?. chain turns a missing next screen into null, which fails the equality instead of
        // throwing.
        assertEquals(com.talrerel.osmose.android.activities.NavigationActivity::class.java.name,
            stubs.host.LoggedIn.awaitNextScreen(activity)?.component?.className)
    }

    @Test
    fun anEmptyPasswordStaysOnTheLoginFields() {
        val activity = start()
        // An empty password is refused before anything is stored: the state does not move and no
        // login is saved.
        activity.logIn("demo@store.test", "")
        assertEquals(SplashScreenActivity.DownloadState.WAITING_CREDENTIALS, activity.controller.state)
        assertNull(AppPreferences.getLogin())
    }

    @Test
    fun aTypedLoginStartsTheDownload() {
        val activity = start()
        activity.logIn("demo@store.test", "demo-pass")
        assertEquals("demo@store.test", AppPreferences.getLogin())
        assertEquals(SplashScreenActivity.DownloadState.DOWNLOADING, activity.controller.state)
        // Both checks run right after typing, with no looper idling, so the download must already
        // be under way by then.
        assertTrue(service.isDownloading())
    }

    @Test
    fun aServerThatCannotBeReachedIsSaidSoWhileTheDownloadRetries() {
        // The server is closed before launch, so every request of the login fails.
        server.close()
        val activity = start()
        activity.logIn("demo@store.test", "demo-pass")
        // A lambda, so that each call of runMainUntil reads the current text.
        val message = { activity.viewHolder.messageView.text.toString() }
        val unreachable = activity.getString(R.string.sentence_server_unreachable)
        com.talrerel.osmose.android.activities.runMainUntil { message() == unreachable }
        assertEquals(unreachable, message())
    }

    @Test
    fun withoutNetworkTheLoginShowsTheNoNetworkError() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // Empty capabilities on the active network make the login see no network, and no password
        // is saved.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val activity = start()
        activity.logIn("demo@store.test", "demo-pass")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(activity.getString(R.string.sentence_no_network), activity.viewHolder.messageView.text.toString())
        assertNull(AppPreferences.getPassword())
    }

    @Test
    fun anUpdateThatFailsKeepsTheCatalogDownloadedBefore() {
        stubs.host.LoggedIn.logIn()
        val cache = app.cache.CacheAccess.instance() as app.cache.CacheDatabase
        // Catalog content is compared as the id lists of three tables, before and after the failed
        // update.
        val catalog = { listOf("catalogs", "categories", "furnitures").map(cache::loadIds) }
        val downloaded = catalog()
        // The relaunch proposes an update; the user accepts it after a pause and the server fails.
        val splash = start()
        // The user accepts after a pause, as the comment above describes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        server.failNext(1)
        stubs.host.LoggedIn.tap(splash, R.id.update_button)
        com.talrerel.osmose.android.activities.runMainUntil { splash.controller.state != SplashScreenActivity.DownloadState.DOWNLOADING }
        // The ids loaded before the failed update are all still there afterwards.
        assertEquals(downloaded, catalog())
    }
}
