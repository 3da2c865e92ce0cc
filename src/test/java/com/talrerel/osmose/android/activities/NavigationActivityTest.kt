package com.talrerel.osmose.android.activities

import app.configurator3.AppNavigation
import com.talrerel.osmose.android.activities.fragments.home.HomeFragment
import com.talrerel.osmose.android.stresslessconsumers.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationActivityTest {

    /** The server's settings, as the catalog download stores them: both home buttons shown. */
    @Before
    fun storeVersion() = (app.cache.CacheAccess.instance() as sqlite.SqliteHelper).database!!
        .execute("INSERT OR REPLACE INTO version (_id, display_primary_button, display_secondary_button) VALUES (1, 1, 1)")

    @Test
    fun opensOnHomeAndItsCatalogTabOpensTheCatalog() {
        (app.cache.CacheAccess.instance() as sqlite.SqliteHelper).database!!.execute("UPDATE version SET display_secondary_button = 0")
        val activity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        assertEquals(AppNavigation.Section.HOME, activity.currentSection)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navigation_content) is HomeFragment)
        // The home controller bound the buttons from the server's settings: the secondary one is off.
        assertEquals(listOf(android.view.View.VISIBLE, android.view.View.GONE),
            listOf(R.id.home_button_primary, R.id.home_button_secondary).map { activity.findViewById<android.view.View>(it)!!.visibility })

        activity.findViewById<android.view.View>(R.id.navigation_tab_catalog)!!.performClick()
        assertEquals(CatalogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun homeButtonsOpenOnePanelAtATimeOverTheOverlay() {
        val activity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        fun shown(id: Int) = activity.findViewById<android.view.View>(id)!!.visibility == android.view.View.VISIBLE
        activity.findViewById<android.view.View>(R.id.home_button_primary)!!.performClick()
        assertTrue(shown(R.id.home_panel_primary) && shown(R.id.home_overlay))

        activity.findViewById<android.view.View>(R.id.home_button_secondary)!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(shown(R.id.home_panel_secondary) && shown(R.id.home_overlay))
        assertEquals(false, shown(R.id.home_panel_primary))

        activity.findViewById<android.view.View>(R.id.home_button_secondary)!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(false, shown(R.id.home_panel_secondary) || shown(R.id.home_overlay))
    }

    @Test
    fun storeModeReopensTheHomeWhenNobodyTouchedItForAWhile() {
        app.settings.AppParameters.setStoreMode(org.robolectric.RuntimeEnvironment.getApplication(), true)
        val activity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5))
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5))
        val reopened = shadowOf(activity).nextStartedActivity
        assertEquals(NavigationActivity::class.java.name, reopened.component!!.className)
        assertTrue(reopened.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun opensALinkInTheAppOnlyOnceUntilResumed() {
        val controller = Robolectric.buildActivity(NavigationActivity::class.java).setup()
        val activity = controller.get()
        app.links.LinkOpener.open(activity, "https://example.org/page")
        app.links.LinkOpener.open(activity, "https://example.org/other")

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(LinkActivity::class.java.name, started.component!!.className)
        assertEquals("https://example.org/page", started.dataString)
        assertTrue(started.getBooleanExtra("LinkInternalOpeningKey", false))
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        controller.pause().resume()
        app.links.LinkOpener.open(activity, "https://example.org/other")
        assertEquals("https://example.org/other", shadowOf(activity).nextStartedActivity.dataString)
    }
}
