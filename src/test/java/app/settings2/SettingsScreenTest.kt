package app.settings2

import android.widget.Button
import android.widget.LinearLayout
import app.configurator3.AppNavigation
import app.dialogs.DestructiveConfirmDialog
import app.panel.ProcessDefinitions.ProcessId
import com.talrerel.osmose.android.activities.NavigationActivity
import com.talrerel.osmose.android.stresslessconsumers.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /** The server's settings, as the catalog download stores them. */
    @org.junit.Before
    fun storeVersion() = (app.cache.CacheAccess.instance() as sqlite.SqliteHelper).database!!
        .execute("INSERT OR REPLACE INTO version (_id, display_primary_button, display_secondary_button) VALUES (1, 1, 1)")

    @Test
    fun theSettingsTabListsTheSettingsAndLogOutAsksForConfirmation() {
        val activity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        activity.refreshSection(AppNavigation.Section.SETTINGS)
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<LinearLayout>(R.id.settings_list)!!
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val logOut = rows.filterIsInstance<Button>().single { it.text == activity.getString(R.string.log_out) }

        logOut.performClick()
        ShadowLooper.idleMainLooper()
        val controller = activity.getProcess<SettingsController>(ProcessId.SETTINGS_IN_ACTIVITY)
        val dialog = activity.supportFragmentManager.findFragmentByTag(SettingsController.DialogTag.LOGOUT.tag(controller))
        assertTrue(dialog is DestructiveConfirmDialog && dialog.positiveListener === controller.logoutListener)
    }
}
