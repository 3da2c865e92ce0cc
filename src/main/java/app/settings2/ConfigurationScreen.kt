/*
 * Connects a catalog screen to the shared configurator from ConfiguratorApp.configurator(),
 * passing lifecycle calls and saved state to it. bindActivity subscribes to orderedEvents, so
 * dialog actions queued by showDialog and dismissDialog run one by one on the main thread. unbind
 * disposes that subscription. onStart binds the overlay views and enables overlayHandler, onStop
 * disables and clears them, and DialogShower reads that flag before showing anything.
 */
package app.settings2

import android.os.Bundle
import android.view.ViewGroup
import binding.ScreenBinding
import com.talrerel.osmose.android.activities.BaseActivity as OsmoseActivity
import app.configuration.Configurator.SessionFlag
import app.configurator3.ConfiguratorApp
import app.configuration2.DisposableManager
import app.configurator.controller.DialogController
import functional.FormData
import handlers.OverlayHandler
import java.io.Serializable
import app.panel.ProcessDefinitions
import panel.ScreenContract
import app.util.ObjectUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.Subject
import io.reactivex.rxjava3.subjects.PublishSubject

class ConfigurationScreen(
    processId: ProcessDefinitions.ProcessId
) : CatalogScreen(processId), ScreenContract {

    @JvmField
    val callbacks = DisposableManager()
    /**
     * Serialized so onNext may be called from several threads. A PublishSubject keeps nothing, so
     * actions pushed before bindActivity subscribes, or after unbind disposes, never run.
     */
    private val orderedEvents: Subject<() -> Unit> = PublishSubject.create<() -> Unit>().toSerialized()
    internal val overlayHandler = OverlayHandler()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val state: MutableMap<Enum<*>, Serializable> = LinkedHashMap()
        ConfiguratorApp.configurator().saveState(state)
        for ((key, value) in state) {
            // Each enum constant's name becomes the Bundle key. onRestoreInstanceState reads back
            // only keys that match SessionFlag names.
            outState.putSerializable(key.name, value)
        }
    }

    override var isReady: Boolean
        get() {
            // Setting true only marks the screen attached. It still reads false until the
            // configurator is ready.
            return attached && ConfiguratorApp.configurator().isReady()
        }
        set(value) {
            attached = value
        }

    override fun onStop() {
        val overlay = overlayHandler
        // Disabled first, so a queued DialogShower that runs after stop shows nothing and does not
        // touch the cleared views.
        overlay.enabled = false
        val views = overlay.views
        views.container = null
        views.overlayView = null
        views.contentView = null
        views.actionView = null
        ConfiguratorApp.configurator().onStop()
    }

    override fun onPause() {
        ConfiguratorApp.configurator().onPause()
    }

    override fun onResume() {
        ConfiguratorApp.configurator().onResume()
    }

    override fun onStart() {
        super.onStart()
        val overlay = overlayHandler
        val container: ViewGroup = activity!!.overlayContainer()
        val views = overlay.views
        // Clears the views left from an earlier start, so bind works from only the new container.
        views.container = null
        views.overlayView = null
        views.contentView = null
        views.actionView = null
        views.container = container
        views.bind()
        overlay.enabled = true
        ConfiguratorApp.configurator().onStart()
    }

    override fun bindActivity(activity: OsmoseActivity?) {
        // The !! throws on null, so the screen is never bound without an activity.
        this.activity = activity!!
        // The app settings ask for permissions and show messages on the configurator's activity.
        app.configurator.TalrerelSettings.setActivity(activity)
        callbacks.add(
            "ORDERED_EVENTS",
            orderedEvents
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it.invoke() }
        )
        attached = true
        // unbind clears this registration only while it still points at this screen.
        ScreenBinding.getInstance().boundCallback = this
        val controller = ConfiguratorApp.configurator()
        controller.bind()
        // No mode given: the pending open's mode, else the viewer.
        controller.restoreMode(null)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        val state: MutableMap<Enum<*>, Serializable>?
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
        ConfiguratorApp.configurator().restoreState(state)
    }

    override fun unbind() {
        ConfiguratorApp.configurator().unbind()
        app.configurator.TalrerelSettings.setActivity(null)
        val binding = ScreenBinding.getInstance()
        // Leaves alone a binding that another screen has taken since.
        if (ObjectUtils.equalsNullSafe(binding.boundCallback, this)) {
            binding.boundCallback = null
        }
        // Ends the ordered-events subscription, so later showDialog calls run nothing.
        callbacks.disposeAll()
        super.unbind()
    }

    override fun exit() {}

    // Both run in order on the main thread, through the subscription made in bindActivity.
    override fun showDialog(type: DialogController.DialogType, callback: FormData?) =
        orderedEvents.onNext(DialogShower(this, type, callback))

    override fun dismissDialog(type: DialogController.DialogType) =
        orderedEvents.onNext(LoadingDialogAction(this, type))
}
