package app.settings2

import android.os.Bundle
import android.view.ViewGroup
import binding.ScreenBinding
import com.talrerel.osmose.android.activities.BaseActivity as OsmoseActivity
import app.configuration.Configurator.SessionFlag
import app.configurator3.ConfiguratorApp
import app.configuration2.DisposableManager
import handlers.OverlayHandler
import java.io.Serializable
import app.panel.ProcessDefinitions
import panel.ScreenContract
import app.util.ObjectUtils

class ConfigurationScreen(
    processId: ProcessDefinitions.ProcessId
) : CatalogScreen(processId), ScreenContract {

    @JvmField
    val callbacks = DisposableManager()
    /**
     * Actions emitted here are run by the subscription made in bindActivity.
     */
    private val orderedEvents: ai.d_2<() -> Unit> = ai.b_2<() -> Unit>().a()
    internal val overlayHandler = OverlayHandler()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Each entry is stored under its enum constant name. onRestoreInstanceState reads back
        // only names that match SessionFlag constants.
        val state: MutableMap<Enum<*>, Serializable> = LinkedHashMap()
        ConfiguratorApp.getAppImplementation().controller.saveState(state)
        for ((key, value) in state) {
            outState.putSerializable(key.name, value)
        }
    }

    override var isReady: Boolean
        get() {
            // Ready only while bound and while the app implementation also reports ready. The
            // setter changes only the bound flag.
            return isBound && ConfiguratorApp.getAppImplementation().isReady()
        }
        set(value) {
            isBound = value
        }

    override fun onStop() {
        val overlay = overlayHandler
        // DialogShower shows nothing while the overlay is disabled, so no dialog opens between
        // stop and the next start.
        overlay.enabled = false
        val views = overlay.views
        views.container = null
        views.overlayView = null
        views.contentView = null
        views.actionView = null
        ConfiguratorApp.getAppImplementation().controller.onStop()
    }

    override fun onPause() {
        ConfiguratorApp.getAppImplementation().controller.onPause()
    }

    override fun onResume() {
        ConfiguratorApp.getAppImplementation().controller.onResume()
    }

    override fun onStart() {
        val overlay = overlayHandler
        // Throws if no activity has been bound yet.
        val container: ViewGroup = activity!!.overlayContainer()
        val views = overlay.views
        // Old references are cleared before the new container is set and bound.
        views.container = null
        views.overlayView = null
        views.contentView = null
        views.actionView = null
        views.container = container
        views.bind()
        // Enabled only after the views are bound, so DialogShower can rely on a non-null
        // container.
        overlay.enabled = true
        ConfiguratorApp.getAppImplementation().controller.onStart()
    }

    override fun bindActivity(activity: OsmoseActivity?) {
        this.activity = activity
        // The subscription is registered under a key, so disposeAll in unbind ends it.
        callbacks.add("ORDERED_EVENTS") {
            orderedEvents
                .observeOn(zg.b_2.b())
                .subscribe { it.invoke() }
        }
        isBound = true
        ScreenBinding.getInstance().boundCallback = this
        val app = ConfiguratorApp.getAppImplementation()
        app.controller.bind()
        app.controller.setMode()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        val state: MutableMap<SessionFlag, Serializable>?
        if (savedInstanceState != null) {
            state = LinkedHashMap()
            for (flag in SessionFlag.values()) {
                // Flags missing from the bundle are skipped. A null bundle passes null to
                // restoreState.
                val value = savedInstanceState.getSerializable(flag.name) ?: continue
                state[flag] = value
            }
        } else {
            state = null
        }
        ConfiguratorApp.getAppImplementation().controller.restoreState(state)
    }

    override fun unbind() {
        ConfiguratorApp.getAppImplementation().controller.unbind()
        val binding = ScreenBinding.getInstance()
        // Cleared only if it still points here, so a screen that bound later keeps its
        // registration.
        if (ObjectUtils.equalsNullSafe(binding.boundCallback, this)) {
            binding.boundCallback = null
        }
        callbacks.disposeAll()
        super.unbind()
    }

    override fun exit() {}
}
