/*
 * Drives the 3D screen end to end under Robolectric. Each test logs in through LoggedIn against
 * the server it prepares, opens the sofa in 3D, and waits through runMainUntil until the project
 * is stored and its furniture is in the engine's scene. From there the tests follow what the
 * screen's actions reach: the photo's share chooser, the project panel's save into the Projects
 * tab and its reopening, that tab's delete button, and the dialogs the back key raises.
 * saveTheSofaAs, projectRows and addTheArmchair are shared steps. configurator and project are
 * getters, so every read goes to the session as it is at that moment.
 */
package com.talrerel.osmose.android.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.configurator3.ConfiguratorApp
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen
import com.talrerel.osmose.android.stresslessconsumers.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.host.LoggedIn
import java.util.concurrent.TimeUnit

/** What the 3D screen's results reach, from a typed login and the sofa displayed in 3D: the photo, the project's save, the back key. */
@RunWith(RobolectricTestRunner::class)
class ThreeDResultsTest {
    /**
     * This is built with the instance, and JUnit makes a new instance for each test method, so
     * each test gets its own server. tearDown closes the server together with the LoggedIn state.
     */
    private val server = LoggedIn.prepare()

    @After
    fun tearDown() = server.close().also { LoggedIn.close() }

    private val configurator get() = ConfiguratorApp.configurator()
    /**
     * This is a getter and not a stored value, so reads made after a project is reopened see
     * whatever project the session holds then.
     */
    private val project get() = configurator.projectSession.configuration.project

    /** Whether the furnitures of the project shown stand in the scene of [activity]'s engine. */
    private fun shownIn(activity: VisualizationActivity): Boolean {
        // The engine is taken from the VisualizationScreen hosted in visualization_content, and
        // the cast throws if another fragment sits there.
        val engine = (activity.supportFragmentManager.findFragmentById(R.id.visualization_content) as VisualizationScreen).engine
        // The result is true only with at least one basic configuration, because all() on an empty
        // list would pass. Each configuration's instanceId must then resolve to an object in the
        // scene.
        return project.basicConfigurations().isNotEmpty() && project.basicConfigurations().all { engine.scene.findObjectById(it.instanceId()) != null }
    }

    /** The sofa's 3D screen, once the sofa stands in its scene and the project is stored (as a draft). */
    private fun sofaIn3d(main: Activity = LoggedIn.logIn()): VisualizationActivity {
        val activity = LoggedIn.openSofaIn3d(main) as VisualizationActivity
        // The wait covers both the draft save and the loaded scene, so later taps act on a stored
        // project that is fully displayed.
        runMainUntil { project.isSaved && shownIn(activity) }
        return activity
    }

    @Test
    fun aPhotoIsOfferedToTheAppsThatTakeIt() {
        val activity = sofaIn3d()
        LoggedIn.tap(activity, R.id.input_photo)
        // The share intent is started later than the tap, so the test idles until a started
        // activity is queued. peek leaves it in place for nextStartedActivity to take.
        runMainUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real SEND intent in EXTRA_INTENT, and !! fails the test if it is
        // missing.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The picture just written, through the app's file provider; its waiting dialog is gone.
        assertEquals(configurator.settings.file!!.name, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
        assertNull(activity.supportFragmentManager.findFragmentByTag("WaitingDialogTagSCREENSHOT"))
    }

    /** From the main screen [main]: the sofa in 3D, named [name] and saved in the project panel, the 3D screen left by back, the Projects tab open. */
    private fun saveTheSofaAs(main: Activity, name: String) {
        val activity = sofaIn3d(main)
        LoggedIn.tap(activity, R.id.input_project_create)
        val panel = activity.findViewById<ViewGroup>(R.id.visualization_toolbox_right_container)!!
        // The name field is found by the text it holds, which is the project's current name, so
        // this lookup must run before setText changes that name.
        val inputs = panel.findViewById<ViewGroup>(R.id.project_edition_inputs)!!
        (LoggedIn.find(inputs, project.name()) as EditText).setText(name)
        panel.findViewById<View>(R.id.project_edition_save)!!.performClick()
        // The wait is on isSavedForUser and not on isSaved, because sofaIn3d already waited for
        // the draft save; only the named save ends this wait.
        runMainUntil { project.isSavedForUser }
        // Saving closes the project panel, so no fragment is left in the right container.
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container))
        // Back: the rating check shows on this first close, its "later" closes the screen.
        activity.onBackPressed()
        runMainUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        runMainUntil { activity.isFinishing }
        LoggedIn.close()
        // This opens the Projects tab, which the callers then read through projectRows.
        main.findViewById<View>(R.id.navigation_tab_projects)!!.performClick()
    }

    /** The rows the Projects tab of [main] lists. */
    private fun projectRows(main: Activity): List<View> =
        main.findViewById<RecyclerView>(R.id.fragment_project_recycler)?.let { list ->
            list.measure(0, 0)
            // A RecyclerView creates no child rows until it is measured and laid out. The 1000 by
            // 4000 box gives the rows room, and only the rows laid out in it are returned. When
            // the list is absent, the result is an empty list.
            list.layout(0, 0, 1000, 4000)
            (0 until list.childCount).map { list.getChildAt(it) }
        }.orEmpty()

    @Test
    fun aProjectNamedAndSavedIn3dIsInTheProjectsTabAndReopensWithItsFurniture() {
        val main = LoggedIn.logIn()
        saveTheSofaAs(main, "Salon Oslo")
        // This is a lambda, so each call reads the rows again; the row is matched by the name
        // typed in saveTheSofaAs.
        val row = { projectRows(main).firstOrNull { LoggedIn.find(it, "Salon Oslo") != null } }
        runMainUntil { row() != null }
        row()!!.findViewById<View>(R.id.projects_item_open)!!.performClick()
        // One second of looper time lets the open click's posted work start the 3D screen before
        // LoggedIn.next reads it from main.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val reopened = LoggedIn.next(main) as VisualizationActivity
        runMainUntil { project.name() == "Salon Oslo" && shownIn(reopened) }
        // Only the sofa is present: one basic configuration, whose furniture id is 100.
        assertEquals(listOf(100L), project.basicConfigurations().map { it.furniture()!!.id() })
        assertTrue(shownIn(reopened))
    }

    @Test
    fun theProjectsTabShowsTheFurnitureAddedIn3dWhenTheMainScreenStartsAgain() {
        val main = LoggedIn.logIn()
        // The last screen right after login is the main screen. It is kept here so it can be
        // paused, stopped and restarted around the second visit to 3D.
        val mainScreen = LoggedIn.screens.last()
        saveTheSofaAs(main, "Salon Oslo")
        runMainUntil { projectRows(main).isNotEmpty() }
        // Reopened from its row, the armchair added from the catalog panel, back, "Save"; the main screen is away meanwhile.
        projectRows(main).first().findViewById<View>(R.id.projects_item_open)!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The main screen is stopped while the 3D screen works, so the Projects tab has to pick up
        // the added armchair when it starts again below.
        mainScreen.pause().stop()
        val activity = LoggedIn.next(main) as VisualizationActivity
        runMainUntil { project.name() == "Salon Oslo" && shownIn(activity) }
        addTheArmchair(activity)
        activity.onBackPressed()
        runMainUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The wait ends when the save started by the positive button clears the user-modified
        // flag.
        runMainUntil { !project.isUserModified }
        LoggedIn.close()
        mainScreen.start().resume()
        // With no row, .text.toString() gives the text "null", which just fails endsWith until a
        // row appears.
        val details = { projectRows(main).firstOrNull()?.findViewById<android.widget.TextView>(R.id.projects_item_details)?.text.toString() }
        // With the armchair added, the project holds two basic configurations, and the row's
        // details are expected to end with " - 2".
        runMainUntil { details().endsWith(" - 2") }
        assertTrue(details(), details().endsWith(" - 2"))
    }

    @Test
    fun theProjectsTabsDeleteButtonDeletesTheSavedProjects() {
        val main = LoggedIn.logIn()
        saveTheSofaAs(main, "Salon Oslo")
        runMainUntil { projectRows(main).isNotEmpty() }
        main.findViewById<View>(R.id.fragment_projects_delete)!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runMainUntil { projectRows(main).isEmpty() }
        assertEquals(emptyList<View>(), projectRows(main))
        // The data layer is checked as well: projects(true, null) must emit no project names after
        // the delete.
        assertEquals(emptyList<String>(), datalayer.DataLayerManager.projects.projects(true, null).blockingIterable().map { it.name() })
    }

    /** The armchair joins the project from the toolbox's catalog panel, which is then closed. */
    private fun addTheArmchair(activity: Activity) {
        LoggedIn.tap(activity, R.id.input_add_furniture)
        val panel = activity.findViewById<View>(R.id.visualization_toolbox_right_container)!!
        // Each label is waited for in the panel and clicked in turn, with a second of looper time
        // after each click so the next list can appear.
        for (label in listOf("Fauteuils", "Fauteuil Bergen", "Display in 3D")) {
            runMainUntil { LoggedIn.find(panel, label) != null }
            LoggedIn.find(panel, label)!!.performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        // The sofa plus the armchair make two basic configurations, which shows the armchair was
        // added.
        runMainUntil { project.basicConfigurations().size == 2 }
        // Tapping the same control a second time closes the catalog panel.
        LoggedIn.tap(activity, R.id.input_add_furniture)
    }

    @Test
    fun backOnAModifiedProjectAsksToSaveItThenTheRatingCheckCloses() {
        val activity = sofaIn3d()
        addTheArmchair(activity)

        activity.onBackPressed()
        runMainUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The save prompt is identified by its text, found in the dialog's view tree.
        assertNotNull(LoggedIn.find(dialog.window!!.decorView, activity.getString(R.string.sentence_project_needs_saving)))
        assertFalse(activity.isFinishing)
        // Leaving without the changes goes on to the rating check: its "later" closes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The save prompt may still be reported as the latest dialog, so the wait asks for a
        // different dialog that is showing.
        runMainUntil { ShadowDialog.getLatestDialog().let { it !== dialog && it?.isShowing == true } }
        val rating = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotNull(LoggedIn.find(rating.window!!.decorView, activity.getString(R.string.rating_title)))
        assertFalse(activity.isFinishing)
        rating.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        runMainUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
