/*
 * Tests that StartupCallback.reset brings stored settings back to defaults supplied by a
 * ParameterSource. The source answers every int key with the key's length. So after reset,
 * FILTER_ORDER reads 12 instead of the stored 42.
 */
package app.configurator

import android.content.Context
import app.preferences.ParameterSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preferences.AppPreferences

@RunWith(RobolectricTestRunner::class)
class StartupCallbackTest {
    private val defaults = object : ParameterSource {
        override fun isParameterEnabled(context: Context, key: String) = false
        override fun getFloatParameter(context: Context, key: String) = 0f
        override fun getStringParameter(context: Context, key: String) = ""
        // Using the key length makes the expected default differ from the stored 42.
        override fun getIntParameter(context: Context, key: String) = key.length
    }

    @Test
    fun resetBringsStoredSettingsBackToTheirDefaults() {
        val context = RuntimeEnvironment.getApplication()
        // Preferences are initialised with these defaults before the value is stored and then
        // reset.
        AppPreferences.init(context, defaults)
        AppPreferences.setInt(context, "FILTER_ORDER", 42)

        StartupCallback().reset()

        assertEquals("FILTER_ORDER".length, AppPreferences.getInt(context, "FILTER_ORDER"))
    }
}
