package com.talrerel.osmose.android.activities.fragments.projects

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.talrerel.osmose.android.activities.NavigationActivity
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.objects.runtime.Project
import datalayer.DataLayerManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The projects tab lists the user's saved projects, and its delete button deletes them all. */
@RunWith(RobolectricTestRunner::class)
class ProjectFragmentTest {
    /** The server's settings, as the catalog download stores them. */
    @org.junit.Before
    fun storeVersion() = (app.cache.CacheAccess.instance() as sqlite.SqliteHelper).database!!
        .execute("INSERT OR REPLACE INTO version (_id, display_primary_button, display_secondary_button) VALUES (1, 1, 1)")


    private fun idle() {
        repeat(20) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun shownNames(activity: NavigationActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.fragment_project_recycler)!!
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.projects_item_name)?.text?.toString()
        }
    }

    @Test
    fun projectsTabListsTheSavedProjectsAndDeletesThemAll() {
        val activity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        for (name in listOf("Kitchen", "Office")) {
            DataLayerManager.projects.insertProject(
                Project().apply { setName(name); prepareForCreation(true, false, true) }
            ).blockingAwait()
        }
        DataLayerManager.projects.insertProject(Project().apply { setName("Draft") }).blockingAwait()

        activity.findViewById<View>(R.id.navigation_tab_projects)!!.performClick()
        idle()
        assertEquals(listOf("Office", "Kitchen"), shownNames(activity))

        activity.findViewById<View>(R.id.fragment_projects_delete)!!.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyList<String>(), shownNames(activity))
        assertEquals(listOf("Draft"), DataLayerManager.projects.projects(false, null).blockingIterable().map { it.name() })
    }
}
