package com.talrerel.osmose.android.activities

import app.command.CommandQueue
import app.cache.CacheAccess
import app.configuration2.DisposableManager
import app.configurator3.ConfiguratorApp
import app.helpers.visualizeFurniture
import app.panel.ProcessDefinitions.ProcessId
import app.panel.RecapPanel
import app.settings2.ConfigurationScreen
import app.settings2.RecapController
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import binding.ScreenBinding
import com.talrerel.osmose.android.activities.fragments.visualization.ToolRecap
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen
import com.talrerel.osmose.android.stresslessconsumers.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sqlite.SqliteHelper

@RunWith(RobolectricTestRunner::class)
class VisualizationActivityTest {

    @Test
    fun openingAFurnitureBindsTheConfiguratorToThe3dScreen() {
        // The server's settings, stored by the catalog download before any furniture can be opened.
        (CacheAccess.instance() as SqliteHelper).database!!.execute("INSERT INTO version (_id) VALUES (1)")
        val home = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        visualizeFurniture(home, DisposableManager(), 1L) {}
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(VisualizationActivity::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildActivity(VisualizationActivity::class.java, intent).setup()
        val activity = controller.get()
        val screen = activity.getProcess<ConfigurationScreen>(ProcessId.CONFIGURATION_IN_VISUALIZATION)
        assertSame(screen, ScreenBinding.getInstance().boundCallback)
        assertTrue(ConfiguratorApp.configuration().isActive())
        assertSame(activity.findViewById(R.id.visualization_overlay), screen.overlayHandler.views.container)
        val engineScreen = activity.supportFragmentManager.findFragmentById(R.id.visualization_content) as VisualizationScreen
        assertNotNull(engineScreen.engine)
        assertSame(engineScreen.engine, CommandQueue.engine)

        // The project's top label toggles the recap panel: shown with the configurator's project, then closed.
        ConfiguratorApp.configurator().onInput(AnalyticsEvent.PROJECT_TOP_LABEL)
        val recap = activity.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container) as ToolRecap
        assertEquals(ProcessId.RECAP_ONLY, recap.targetedController)
        assertTrue(recap.requireView().isShown)
        // Furniture 1 is in no catalog here: the configurator's project holds no configuration, so the loaded recap is empty.
        assertEquals(RecapPanel.ViewMode.EMPTY, activity.getProcess<RecapController>(ProcessId.RECAP_ONLY).content)
        ConfiguratorApp.configurator().onInput(AnalyticsEvent.PROJECT_TOP_LABEL)
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container))

        controller.pause().stop().destroy()
        assertFalse(ConfiguratorApp.configuration().isActive())
        assertNull(ScreenBinding.getInstance().boundCallback)
    }
}
