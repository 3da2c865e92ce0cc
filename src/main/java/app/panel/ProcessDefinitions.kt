/*
 * Maps each process id to a factory that builds its controller: a screen checks an id with has()
 * and builds with create(). Several ids share one controller class (four recap ids, and two each
 * for projects, settings and datasheets), and each factory is passed the id it was looked up by,
 * so the controller can tell which variant it runs as.
 */
package app.panel

import app.settings2.CartController
import app.settings2.ChooserController
import app.settings2.ConfigurationScreen
import app.settings2.ConfiguratorAccess
import app.settings2.DatasheetFragment
import app.settings2.FavoriteCatalogFragment
import app.settings2.HomeController
import app.settings2.LinkOpeningFragment
import app.settings2.MultiCatalogFragment
import app.settings2.ProjectController
import app.settings2.RecapController
import app.settings2.SettingsController

/**
 * The processes (controllers) a screen can host, each known by its id, and the controller that
 * each id makes.
 */
object ProcessDefinitions {
    /**
     * isInDrawer reads the suffix of each name, so renaming an id can change its result.
     */
    enum class ProcessId {
        CART_IN_ACTIVITY,
        CATALOG_IN_ACTIVITY,
        CHOOSER_IN_VISUALIZATION,
        CONFIGURATION_IN_VISUALIZATION,
        DATASHEET_IN_VISUALIZATION,
        DATASHEET_REPLACEMENT_IN_VISUALIZATION,
        FAVORITES_IN_ACTIVITY,
        HOME_IN_ACTIVITY,
        LINK_IN_ACTIVITY,
        PROJECTS_IN_ACTIVITY,
        PROJECTS_IN_DRAWER,
        RECAP_CART,
        RECAP_ONLY,
        RECAP_PROJECT,
        RECAP_SEND,
        SENDER_IN_ACTIVITY,
        SETTINGS_IN_ACTIVITY,
        SETTINGS_IN_VISUALIZATION;

        /**
         * Tested by name only: PROJECTS_IN_DRAWER is the one id here that returns true, and any id
         * added with the "_IN_DRAWER" suffix counts too.
         */
        fun isInDrawer(): Boolean = name.endsWith("_IN_DRAWER")
    }

    /**
     * The controller that each process id makes.
     */
    private val factories: Map<ProcessId, (ProcessId) -> ConfiguratorAccess> = mapOf(
        ProcessId.CART_IN_ACTIVITY to ::CartController,
        ProcessId.CATALOG_IN_ACTIVITY to ::MultiCatalogFragment,
        ProcessId.FAVORITES_IN_ACTIVITY to ::FavoriteCatalogFragment,
        ProcessId.CHOOSER_IN_VISUALIZATION to ::ChooserController,
        ProcessId.CONFIGURATION_IN_VISUALIZATION to ::ConfigurationScreen,
        ProcessId.HOME_IN_ACTIVITY to ::HomeController,
        ProcessId.LINK_IN_ACTIVITY to ::LinkOpeningFragment,
        ProcessId.RECAP_CART to ::RecapController,
        ProcessId.RECAP_ONLY to ::RecapController,
        ProcessId.RECAP_PROJECT to ::RecapController,
        ProcessId.RECAP_SEND to ::RecapController,
        ProcessId.SENDER_IN_ACTIVITY to ::SenderController,
        ProcessId.PROJECTS_IN_ACTIVITY to ::ProjectController,
        ProcessId.PROJECTS_IN_DRAWER to ::ProjectController,
        ProcessId.SETTINGS_IN_ACTIVITY to ::SettingsController,
        ProcessId.SETTINGS_IN_VISUALIZATION to ::SettingsController,
        ProcessId.DATASHEET_IN_VISUALIZATION to ::DatasheetFragment,
        ProcessId.DATASHEET_REPLACEMENT_IN_VISUALIZATION to ::DatasheetFragment
    )

    /**
     * Every id has an entry in factories, so this returns true for each of them. create throws
     * IllegalArgumentException for an id with no entry, so an id added to the enum without a
     * factory must be checked here first.
     */
    @JvmStatic
    fun has(id: ProcessId): Boolean = factories.containsKey(id)

    /**
     * Makes the controller of a process.
     */
    @JvmStatic
    fun create(id: ProcessId): ConfiguratorAccess =
        factories[id]?.invoke(id) ?: throw IllegalArgumentException("No controller for process $id")
}
