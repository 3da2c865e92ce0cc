/*
 * Tests the projects data layer against a SQLite cache file in a temporary folder, covering
 * saving, updating, listing, searching and reading projects back. A second layer opened over the
 * same file plays the next app start. clearCache is called before reads so the results come from
 * stored data.
 */
package app.configuration3

import android.database.sqlite.SQLiteDatabase
import com.talrerel.osmose.core.model.CoreFixtures
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch
import datalayer.DataLayerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.DataStore
import java.io.File

/** Projects are stored in the projects database and read back by the next start of the app. */
@RunWith(RobolectricTestRunner::class)
class ProjectsTest {
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * Lazy, so the database opens only after the TemporaryFolder rule has created its root; one
     * connection is shared by every layer in a test.
     */
    private val cache by lazy { SQLiteDatabase.openOrCreateDatabase(File(folder.root, "cache.db"), null) }
    /**
     * This layer is used for writes, while findProject through layer() below reads through a
     * separate one.
     */
    private val projects by lazy { layer() }

    /** The projects layer of an app started over the same cache database. */
    private fun layer() = DataLayerManager(DataStore { cache }, null, null)
        .getOrCreate(DataLayerManager.DataLayerType.PROJECTS) as Projects

    @Test
    fun savedProjectIsReadBackWithItsConfigurationsAndTags() {
        val furniture = CoreFixtures.furniture(CoreFixtures.catalog())
        val project = Project().apply {
            setName("Kitchen")
            addConfiguration(CoreFixtures.configuration(furniture))
            addTag(LocalTag(4L, "blue", LocalTag.ProjectTagCategory.values()[0].dbValue))
        }
        // blockingFirst waits for the first emitted project, and that emitted project is the one
        // edited and updated below.
        val created = projects.createProject(project).blockingFirst()
        assertTrue(created.isSaved)

        created.setName("Kitchen 2")
        // The fixture's configuration has id 1 here, so removing it empties the list, as the
        // read-back count of 0 confirms.
        created.removeConfiguration(1L)
        projects.updateProject(created).blockingFirst()

        val read = layer().findProject(created.id())!!
        assertEquals("Kitchen 2", read.name())
        assertEquals(0, read.configurations().size)
        assertEquals(listOf("blue"), read.tags().map { it.name() })
        // An id one past the saved project finds nothing.
        assertNull(projects.findProject(created.id() + 1))
    }

    @Test
    fun projectListShowsTheUserProjectsMatchingTheSearch() {
        val draft = Project().apply { setName("Draft") }
        // prepareForCreation marks these two projects unlike draft, which the list below leaves
        // out.
        val mine = Project().apply { setName("My kitchen"); prepareForCreation(true, false, true) }
        val other = Project().apply { setName("Office"); prepareForCreation(true, false, true) }
        listOf(draft, mine, other).forEach { projects.insertProject(it).blockingAwait() }
        projects.clearCache()

        // The expected order is Office then My kitchen, the reverse of insertion.
        assertEquals(listOf("Office", "My kitchen"), projects.projects(true, null).blockingIterable().map { it.name() })
        val search = ProjectSearch().apply { setText("kitchen") }
        // The text kitchen matches only My kitchen, so the search filters on the project name.
        assertEquals(listOf("My kitchen"), projects.projects(true, search).blockingIterable().map { it.name() })
    }

    @Test
    fun configurationsAreSavedWithTheProject() {
        val furniture = CoreFixtures.furniture(CoreFixtures.catalog())
        val project = Project().apply { addConfiguration(CoreFixtures.configuration(furniture)) }
        projects.insertProject(project).blockingAwait()
        projects.clearCache()

        val read = projects.findProject(project.id())!!
        assertEquals(1, read.configurations().size)
        // The configuration read back points at the fixture furniture, whose id is 3.
        assertEquals(3L, read.configurations()[0].furniture().id())
    }
}
