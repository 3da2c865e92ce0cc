package datalayer

import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.objects.server.Version
import database.DatabaseManager

/** The features the configurator offers: the server's switches (its stored Version) joined with the app's flags. */
object Features {
    fun displayOptions(): Version = DatabaseManager.versions().requireVersion()

    /** Several furniture in one scene. */
    fun isMultiFurnitureEnabled(): Boolean = displayOptions().enableMultimeuble

    fun isCartEnabled(): Boolean = ModelConfiguration.isCartEnabled && displayOptions().displayCart

    fun isProjectEnabled(): Boolean = ModelConfiguration.areProjectsEnabled && displayOptions().displayProjects

    /** Projects made from the user's own photos. */
    fun isCaptureProjectEnabled(): Boolean = isProjectEnabled() && displayOptions().enableUserCaptures
}
