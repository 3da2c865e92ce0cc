/*
 * Holds one set per kind of UI listener, eleven in all, and can remove a listener from all of them
 * at once. Every set comes from Guava's newConcurrentHashSet, which is backed by a concurrent map,
 * so listeners can be added or removed while another thread iterates a set. Callers add listeners
 * through the public sets directly.
 */
package app.configurator.controller

import app.ui.listeners2.AccessoryListener
import app.ui.listeners2.AnalyticsListener
import app.ui.listeners2.ConfigurationViewListener
import app.ui.listeners2.DismissListener
import app.ui.listeners2.ExportListener
import app.ui.listeners2.FlagListener
import app.ui.listeners2.MenuListener
import app.ui.listeners2.PanelListener
import app.ui.listeners2.ProjectListener
import app.ui.listeners2.RefreshListener
import app.ui.listeners2.SavingListener
import com.google.common.collect.Sets

class ListenerRegistry {
    val panelListeners: MutableSet<PanelListener>

    val menuListeners: MutableSet<MenuListener>

    val exportListeners: MutableSet<ExportListener>

    val projectListeners: MutableSet<ProjectListener>

    val analyticsListeners = Sets.newConcurrentHashSet<AnalyticsListener>()

    val accessoryListeners = Sets.newConcurrentHashSet<AccessoryListener>()

    val flagListeners = Sets.newConcurrentHashSet<FlagListener>()

    val savingListeners = Sets.newConcurrentHashSet<SavingListener>()

    val refreshListeners = Sets.newConcurrentHashSet<RefreshListener>()

    val configurationViewListeners: MutableSet<ConfigurationViewListener>

    val dismissListeners: MutableSet<DismissListener>

    /**
     * These six sets are assigned here instead of at their declarations; they are the same kind of
     * set as the five declared above.
     */
    init {
        this.dismissListeners = Sets.newConcurrentHashSet<DismissListener>()
        this.configurationViewListeners = Sets.newConcurrentHashSet<ConfigurationViewListener>()
        this.projectListeners = Sets.newConcurrentHashSet<ProjectListener>()
        this.menuListeners = Sets.newConcurrentHashSet<MenuListener>()
        this.exportListeners = Sets.newConcurrentHashSet<ExportListener>()
        this.panelListeners = Sets.newConcurrentHashSet<PanelListener>()
    }

    /**
     * A non-null listener is removed from each of the eleven sets, and sets that never held it are
     * left unchanged; null clears every set instead.
     */
    fun removeFromAll(listener: Any?) {
        if (listener != null) {
            this.panelListeners.remove(listener)
            this.menuListeners.remove(listener)
            this.exportListeners.remove(listener)
            this.projectListeners.remove(listener)
            this.analyticsListeners.remove(listener)
            this.flagListeners.remove(listener)
            this.accessoryListeners.remove(listener)
            this.savingListeners.remove(listener)
            this.refreshListeners.remove(listener)
            this.configurationViewListeners.remove(listener)
            this.dismissListeners.remove(listener)
            return
        }
        // Reached only for null: every registered listener of every kind is dropped.
        this.panelListeners.clear()
        this.menuListeners.clear()
        this.exportListeners.clear()
        this.projectListeners.clear()
        this.analyticsListeners.clear()
        this.accessoryListeners.clear()
        this.flagListeners.clear()
        this.savingListeners.clear()
        this.refreshListeners.clear()
        this.configurationViewListeners.clear()
        this.dismissListeners.clear()
    }
}
