package app.export

import com.talrerel.osmose.android.activities.downloadStandInCatalog
import datalayer.DataLayerManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInApiServer

/** Storing the user infos: the cached user row is written back as it stands. */
@RunWith(RobolectricTestRunner::class)
class ExportTasksTest {
    @Test
    fun commitWritesTheCachedUserBackAsItStands() {
        StandInApiServer.start().use { downloadStandInCatalog(it) }
        val user = DataLayerManager.userInfos()
        fun stored() = user.run { load(); userInfo!!.let { listOf(it.serverId, it.autolog, it.language, it.isPreviewMode) } }
        val before = stored()
        assertEquals(listOf(7L, "demo@store.test"), before.take(2))
        ExportTasks.COMMIT.run()
        assertEquals(before, stored())
        assertEquals(1, DataLayerManager.userInfosCache().current().rows.size)
    }
}
