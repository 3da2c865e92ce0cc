/*
 * Drives the main screen after login through its settings tab and home views. A server is prepared
 * before each test and closed, with the login host, after it. confirmSetting opens the settings
 * tab, finds a button by its label and confirms the single dialog that button opens. It idles the
 * main looper between steps so each click's work runs. Tests then read the next screen, the local
 * cache database, saved preferences or the server's request log.
 */
package com.talrerel.osmose.android.activities

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity
import com.talrerel.osmose.android.stresslessconsumers.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.host.LoggedIn
import stubs.server.StandInApiServer
import java.util.concurrent.TimeUnit

/** The main screen after a typed login: its settings, its home panels and slides. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var server: StandInApiServer

    @Before
    fun setUp() {
        server = LoggedIn.prepare()
    }

    @After
    fun tearDown() = server.close().also { stubs.host.LoggedIn.close() }

    /**
     * Depth-first; the first Button whose text equals the label is returned, and other leaf views
     * give null.
     */
    private fun button(root: View, text: String): Button? = when (root) {
        is Button -> root.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { button(root.getChildAt(it), text) }
        else -> null
    }

    /** On the settings tab, taps the button of [label] and confirms its dialog. */
    private fun confirmSetting(main: android.app.Activity, label: Int) {
        main.findViewById<View>(R.id.navigation_tab_settings)!!.performClick()
        // Each idle runs the main-looper work due within one second, so the tab switch, the dialog
        // and the click take effect before the next step.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        button(main.findViewById(R.id.settings_list)!!, main.getString(label))!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // single() fails when no dialog fragment or more than one is showing, so the confirmed
        // dialog is the one the click opened.
        val dialog = (main as BaseActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    @Test
    fun logOutReturnsToTheSplashScreenWithTheCacheEmptied() {
        val main = LoggedIn.logIn()
        confirmSetting(main, R.string.log_out)
        val splash = LoggedIn.next(main) as SplashScreenActivity
        assertEquals(SplashScreenActivity.DownloadState.WAITING_CREDENTIALS, splash.controller.state)
        val cache = datalayer.DataLayerManager.getOrCreate().store.sql().writable()
        // Waits because the clearing of the catalogs table is not bound to the screen change.
        runMainUntil { android.database.DatabaseUtils.queryNumEntries(cache, "catalogs") == 0L }
        assertEquals(0L, android.database.DatabaseUtils.queryNumEntries(cache, "catalogs"))
        assertEquals(null, preferences.AppPreferences.getPassword())
    }

    @Test
    fun updateTheCatalogDownloadsItsChangesAndRemovals() {
        // A failed request of the first download is tried again.
        server.failNext(1)
        val main = LoggedIn.logIn()
        // The requests made so far, from the login and its retried download, are counted, so only
        // the update's requests are checked later.
        val asked = server.requests().size
        // Row 102 is removed on the server before the update, so the update must report it removed
        // and the local cache must drop that id.
        server.removeRow(com.talrerel.osmose.core.model.enums.api.APIEndpoint.FURNITURES, 102)
        confirmSetting(main, R.string.update_catalog)
        val splash = LoggedIn.next(main)
        // The catalog's changes and removals are asked of the server, then the main screen comes back.
        assertEquals(NavigationActivity::class.java.name, LoggedIn.awaitNextScreen(splash)!!.component!!.className)
        val requests = server.requests().drop(asked)
        // The update must ask for changes since a date and post to the removed endpoint. The
        // request list is printed if either is missing.
        assertTrue(requests.toString(), requests.any { it.startsWith("GET furnitures?date=") } && requests.any { it.startsWith("POST furnitures/removed") })
        assertTrue(102L !in (app.cache.CacheAccess.instance() as app.cache.CacheDatabase).loadIds("furnitures"))
    }

    @Test
    fun theHomePrimaryPanelShowsTheCatalog() {
        val main = LoggedIn.logIn()
        main.findViewById<View>(R.id.home_button_primary)!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val panel = main.findViewById<ViewGroup>(R.id.home_panel_primary)!!
        assertTrue(panel.isShown)
        LoggedIn.find(panel, "Canapés")!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The sofa opens on the catalog screen: its name, price and description, then its actions.
        LoggedIn.find(panel, "Canapé Oslo")!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val content = LoggedIn.next(main).findViewById<View>(R.id.catalog_content)!!
        for (text in listOf("Canapé Oslo", "899.00 EUR", "Trois places", "Display in 3D")) assertTrue(text, LoggedIn.find(content, text) != null)
    }

    @Test
    fun theHomeSlidesShowTheDownloadedHomepageWhoseShortcutsTitledButtonOpensItsCategory() {
        val main = LoggedIn.logIn()
        val slides = main.findViewById<ViewGroup>(R.id.home_slides)!!
        // The slides come from a download, so the test waits for the slide titled Printemps. Its
        // parent is the slide that holds the shortcut buttons.
        runMainUntil { LoggedIn.find(slides, "Printemps") != null }
        val slide = LoggedIn.find(slides, "Printemps")!!.parent as ViewGroup
        // A button a shortcut, showing its title.
        assertTrue(LoggedIn.find(slide, "Fauteuils") is Button)
        LoggedIn.find(slide, "Canapés")!!.performClick()
        // Waits until a started activity is queued, then takes it with next.
        runMainUntil { shadowOf(main).peekNextStartedActivity() != null }
        val catalog = LoggedIn.next(main)
        assertTrue(LoggedIn.find(catalog.findViewById(R.id.catalog_content)!!, "Canapé Oslo") != null)
    }
}
