package com.talrerel.osmose.android.activities

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.data.CartProvider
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

/** The main screen after a typed login: its settings, its cart tab, and the catalog's add-to-cart. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var server: StandInApiServer

    @Before
    fun setUp() {
        server = LoggedIn.prepare()
    }

    @After
    fun tearDown() = server.close().also { stubs.host.LoggedIn.close() }

    private fun button(root: View, text: String): Button? = when (root) {
        is Button -> root.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { button(root.getChildAt(it), text) }
        else -> null
    }

    /** On the settings tab, taps the button of [label] and confirms its dialog. */
    private fun confirmSetting(main: android.app.Activity, label: Int) {
        main.findViewById<View>(R.id.navigation_tab_settings)!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        button(main.findViewById(R.id.settings_list)!!, main.getString(label))!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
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
        runMainUntil { android.database.DatabaseUtils.queryNumEntries(cache, "catalogs") == 0L }
        assertEquals(0L, android.database.DatabaseUtils.queryNumEntries(cache, "catalogs"))
        assertEquals(null, preferences.AppPreferences.getPassword())
    }

    @Test
    fun updateTheCatalogStartsADownload() {
        val main = LoggedIn.logIn()
        val asked = server.requests().size
        confirmSetting(main, R.string.update_catalog)
        val splash = LoggedIn.next(main)
        // The catalog's changes are asked of the server, then the main screen comes back.
        assertEquals(NavigationActivity::class.java.name, LoggedIn.awaitNextScreen(splash)!!.component!!.className)
        assertTrue(server.requests().drop(asked).toString(), server.requests().drop(asked).any { it.startsWith("GET furnitures?date=") })
    }

    @Test
    fun aFurnitureAddedFromTheCatalogIsInTheCartTheCartTabOpens() {
        val main = LoggedIn.logIn()
        val furniture = LoggedIn.openInCatalog(main, "Canapés", "Canapé Oslo")
        button(furniture.findViewById(R.id.catalog_content)!!, main.getString(R.string.add_to_cart))!!.performClick()
        runMainUntil { CartProvider.instance().entries().isNotEmpty() }

        main.findViewById<View>(R.id.navigation_tab_cart)!!.performClick()
        val cart = LoggedIn.next(main)
        val list = cart.findViewById<RecyclerView>(R.id.cart_list)!!
        runMainUntil { list.adapter!!.itemCount > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(CartProvider.instance().entries().single().configuration.furniture()!!.name() == "Canapé Oslo")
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
        assertTrue(LoggedIn.find(panel, "Canapé Oslo") != null)
    }

    @Test
    fun theHomeSlidesShowTheDownloadedHomepageWhoseShortcutOpensItsCategory() {
        val main = LoggedIn.logIn()
        val slides = main.findViewById<ViewGroup>(R.id.home_slides)!!
        runMainUntil { LoggedIn.find(slides, "Printemps") != null }
        val slide = LoggedIn.find(slides, "Printemps")!!.parent as ViewGroup
        slide.getChildAt(1).performClick()
        runMainUntil { shadowOf(main).peekNextStartedActivity() != null }
        val catalog = LoggedIn.next(main)
        assertTrue(LoggedIn.find(catalog.findViewById(R.id.catalog_content)!!, "Canapé Oslo") != null)
    }

    @Test
    fun theRecapsOpenTheCartButtonOpensTheCart() {
        val visualization = LoggedIn.openSofaIn3d()
        try {
            // The 3D screen's cart button opens the recap of the cart.
            LoggedIn.tap(visualization, R.id.input_cart)
            val openCart = { LoggedIn.find(visualization.findViewById(R.id.visualization_toolbox_right_container)!!, visualization.getString(R.string.open_cart)) }
            runMainUntil { openCart() != null }
            // The cart's tab shows its panel open.
            assertTrue(visualization.findViewById<android.view.View>(R.id.input_cart)!!.isActivated)
            openCart()!!.performClick()
            assertEquals(CartActivity::class.java.name, shadowOf(visualization).nextStartedActivity.component!!.className)
        } finally {
            visualization.finish()
        }
    }
}
