/*
 * Function object that reads a version's displaySecondaryButton flag.
 */
package app.database.tables

import com.talrerel.osmose.core.model.objects.server.Version

object DisplaySecondaryButtonGetter : (Version) -> Boolean {
    override fun invoke(version: com.talrerel.osmose.core.model.objects.server.Version): Boolean {
        return version.displaySecondaryButton
    }
}
