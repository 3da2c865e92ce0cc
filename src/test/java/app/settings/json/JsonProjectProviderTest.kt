/*
 * Feeds one JSON export to both the project provider and the capture provider. It reads their
 * cursor-like results by column index: 0 is the id, 1 the name, 3 the environment type.
 */
package app.settings.json

import jsondata.JsonDataProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The read-only JSON provider answers the project queries from a JSON export. */
@RunWith(RobolectricTestRunner::class)
class JsonProjectProviderTest {
    /**
     * Project 1 has environment type "3", a room with id 9 and two unit configurations. Project 2
     * has type "5", with no room and no configurations.
     */
    private val export = JsonDataProvider(
        """{"project": [
             {"id": 1, "name": "Living", "date": "2024-01-02",
              "environment": {"environment_type": "3", "server_capture": 40, "room": {"id": 9}},
              "configurations": {"unit": [{"id": 11}, {"id": 12}]}},
             {"id": 2, "name": "Office", "environment": {"environment_type": "5"}}
           ]}"""
    )

    @Test
    fun projectsConfigurationsAndCapturesAreRead() {
        val projects = JsonProjectProvider(export)
        val rows = projects.findProjects(true, false, null, null)
        val names = mutableListOf<String>()
        // Column 3 holds the environment_type text, so the rows read "1:Living:3" and
        // "2:Office:5".
        while (rows.moveToNext()) names += rows.getLong(0).toString() + ":" + rows.getString(1) + ":" + rows.getString(3)
        assertEquals(listOf("1:Living:3", "2:Office:5"), names)
        // The environment-type filter keeps the projects of that type.
        val office = projects.findProjects(true, false, 5L, null)
        assertEquals(true, office.moveToNext())
        assertEquals("Office", office.getString(1))
        assertFalse(office.moveToNext())

        // Asking for project 1 yields its unit ids in export order: 11, then 12.
        val configurations = projects.findConfigurations(setOf(1L))
        val ids = mutableListOf<Long>()
        while (configurations.moveToNext()) ids += configurations.getLong(0)
        assertEquals(listOf(11L, 12L), ids)
        assertFalse(projects.isWritable())

        val captures = JsonCaptureProvider(export)
        // findRoom takes a project id, and column 0 holds the room id, 9.
        val room = captures.findRoom(1)
        assertEquals(true, room.moveToNext())
        assertEquals(9L, room.getLong(0))
        // A project without a room gives no row.
        assertFalse(captures.findRoom(2).moveToNext())
    }
}
