package app.export

import android.os.Looper
import app.configuration.ConfiguratorController
import app.configurator.TalrerelSettings
import app.configurator3.AppFileApp
import app.configurator3.AppModelApp
import app.configurator3.ConfiguratorApp
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The screenshot generator's "export JSON" entry saves the project on screen as a .proj file. */
@RunWith(RobolectricTestRunner::class)
class SaveProjectScriptTest {
    @After
    fun tearDown() {
        ModelConfiguration.isScreenshotGenerator = false
        ConfiguratorApp.instance = null
    }

    @Test
    fun exportJsonWritesTheProjectFile() {
        val context = RuntimeEnvironment.getApplication()
        Model.initialize(AppModelApp(context), AppFileApp(context), null)
        ConfiguratorApp.instance = ConfiguratorApp(TalrerelSettings(context))
        ModelConfiguration.isScreenshotGenerator = true
        val controller = ConfiguratorController()
        controller.scriptManager.attach(controller)
        controller.projectSession.configuration.project.setName("Room")

        controller.onInput(AnalyticsEvent.SCREENSHOTATOR_EXPORT_JSON_CURRENT)
        shadowOf(Looper.getMainLooper()).idle()

        val saved = File(Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS), "Room.proj")
        assertEquals("Room", JSONObject(saved.readText()).getString("name"))
        assertEquals("Project saved !", ShadowToast.getTextOfLatestToast())
    }
}
