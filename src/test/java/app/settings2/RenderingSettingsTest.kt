/*
 * On a tablet-sized configuration (sw600dp), this test logs in, opens the sofa in 3D and switches
 * to the settings tab. It then drives the contrast slider and the default-rendering button. It
 * checks the values that AssetRegistry holds for the scene, waiting with runMainUntil for them to
 * change.
 */
package app.settings2

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import app.widgets.Slider
import assets.AssetRegistry
import com.talrerel.osmose.android.activities.runMainUntil
import com.talrerel.osmose.android.stresslessconsumers.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.host.LoggedIn
import java.util.concurrent.TimeUnit

/** The rendering settings of a tablet's settings tab, while a sofa is shown in 3D. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw600dp")
class RenderingSettingsTest {
    private val server = LoggedIn.prepare()

    @After
    fun tearDown() = server.close().also { LoggedIn.close() }

    /**
     * A typed version of a depth-first search: it returns the first view of the given class that
     * passes the test, checking each parent before its children.
     */
    private fun <T : View> under(root: View, type: Class<T>, test: (T) -> Boolean): T? = when {
        type.isInstance(root) && test(type.cast(root)) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { under(root.getChildAt(it), type, test) }
        else -> null
    }

    /** The contrast slider changes only the scene's contrast; the default rendering sets all three back. */
    @Test
    fun theContrastAndTheDefaultRenderingReachThe3dScene() {
        val main = LoggedIn.logIn()
        val furniture = LoggedIn.openInCatalog(main, "Canapés", "Canapé Oslo")
        LoggedIn.find(furniture.findViewById(R.id.catalog_content)!!, "Display in 3D")!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        LoggedIn.next(furniture)
        // The settings act on the scene only once the API store and the command layer are ready.
        runMainUntil { app.configurator3.ConfiguratorApp.getApiStore().isReady() && app.command.Commands.isReady() }
        main.findViewById<View>(R.id.navigation_tab_settings)!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val list = main.findViewById<ViewGroup>(R.id.settings_list)!!
        val registry = AssetRegistry.getInstance()
        // Luminosity starts at 0.5 for two reasons. It shows that the contrast change leaves it
        // untouched, and it shows that the default rendering resets it to 0.
        registry.luminosity.x = 0.5f
        // The slider is the second child of the row that holds the contrast label, two levels
        // above that label.
        val contrast = (LoggedIn.find(list, main.getString(R.string.tools_contrast))!!.parent.parent as ViewGroup).getChildAt(1) as Slider
        contrast.requestFocus()
        // One right-arrow key press moves the focused slider one step up.
        contrast.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        // The registry updates asynchronously, so the test waits until it matches the slider's
        // value. That value is 1.25, as the next assertion requires.
        runMainUntil { registry.contrast == contrast.value.toFloat() }
        assertEquals(1.25f, registry.contrast)
        assertEquals(0.5f, registry.luminosity.x)
        under(list, android.widget.Button::class.java) { it.text.startsWith(main.getString(R.string.tools_default_rendering)) }!!.performClick()
        // The default-rendering button puts contrast back to 1 and luminosity x back to 0.
        runMainUntil { registry.contrast == 1f && registry.luminosity.x == 0f }
        assertEquals(1f, registry.contrast)
        assertEquals(0f, registry.luminosity.x)
    }
}
