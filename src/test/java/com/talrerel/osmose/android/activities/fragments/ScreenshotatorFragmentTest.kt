package com.talrerel.osmose.android.activities.fragments

import app.cache.CacheAccess
import app.configuration2.DisposableManager
import app.configurator3.ConfiguratorApp
import app.helpers.visualizeFurniture
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.VisualizationActivity
import com.talrerel.osmose.android.stresslessconsumers.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sqlite.SqliteHelper

/** The screenshot tools open as the 3D screen's right panel, and their close button closes them. */
@RunWith(RobolectricTestRunner::class)
class ScreenshotatorFragmentTest {
    @Test
    fun toolsOpeningShowsThePanelAndCloseRemovesIt() {
        // The server's settings, stored by the catalog download before any furniture can be opened.
        (CacheAccess.instance() as SqliteHelper).database!!.execute("INSERT INTO version (_id) VALUES (1)")
        val home = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        visualizeFurniture(home, DisposableManager(), 1L) {}
        val activity = Robolectric.buildActivity(VisualizationActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        ConfiguratorApp.configurator().onInput(AnalyticsEvent.SCREENSHOTATOR_TOOLS_OPENING)
        val tools = activity.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container) as ScreenshotatorFragment
        assertTrue(tools.requireView().findViewById<android.view.View>(R.id.screenshotator_layout_photos)!!.isShown)

        tools.requireView().findViewById<android.view.View>(R.id.screenshotator_tools_close)!!.performClick()
        tools.requireView().performClick()
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container))
    }
}
