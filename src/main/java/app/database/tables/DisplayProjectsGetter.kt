/*
 * Function object that reads a version's displayProjects flag.
 */
package app.database.tables

import com.talrerel.osmose.core.model.objects.server.Version

object DisplayProjectsGetter : (Version) -> Boolean {
    override fun invoke(version: com.talrerel.osmose.core.model.objects.server.Version): Boolean {
        return version.displayProjects
    }
}
