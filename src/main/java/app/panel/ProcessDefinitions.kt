package app.panel

import app.settings2.ConfiguratorAccess
import app.settings2.LinkOpeningFragment

/**
 * The processes (controllers) a screen can host, each known by its id, and the controller that
 * each id makes.
 */
object ProcessDefinitions {
    enum class ProcessId {
        DATASHEET_IN_VISUALIZATION,
        DATASHEET_REPLACEMENT_IN_VISUALIZATION,
        LINK_IN_ACTIVITY,
        PROJECTS_IN_ACTIVITY,
        PROJECTS_IN_DRAWER,
        RECAP_CART,
        RECAP_ONLY,
        RECAP_PROJECT,
        RECAP_SEND,
        SENDER_IN_ACTIVITY,
        SETTINGS_IN_ACTIVITY;

        fun isInDrawer(): Boolean = name.endsWith("_IN_DRAWER")
    }

    /**
     * The controller that each process id makes.
     */
    private val factories: Map<ProcessId, (ProcessId) -> ConfiguratorAccess> = mapOf(
        ProcessId.LINK_IN_ACTIVITY to ::LinkOpeningFragment
    )

    @JvmStatic
    fun has(id: ProcessId): Boolean = factories.containsKey(id)

    /**
     * Makes the controller of a process.
     */
    @JvmStatic
    fun create(id: ProcessId): ConfiguratorAccess =
        factories[id]?.invoke(id) ?: throw IllegalArgumentException("No controller for process $id")
}
