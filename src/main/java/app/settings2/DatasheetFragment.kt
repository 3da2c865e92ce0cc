/*
 * Shows a datasheet inside a configurator fragment. loadDatasheet resets the shared
 * DatasheetState, records the furniture id and parametric info, and subscribes through the
 * DisposableManager with two DatasheetCallback handlers. Only the id and the parametric info go
 * into the instance Bundle; on restore they start a fresh load. Every listener joins the item set,
 * and DatasheetItemListener instances also join the fragment set, which receives clear and
 * page-change notifications. cancelLoad disposes everything the loader holds.
 */
package app.settings2

import android.os.Bundle
import app.configuration2.subscribeConfiguration
import app.configuration2.DisposableManager
import app.panel.ProcessDefinitions.ProcessId
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation
import datasheet.DatasheetItemListener
import datasheet.DatasheetListener
import datasheet.DatasheetView
import datasheet.DatasheetView.DatasheetState
import helpers.ThrowableErrors

class DatasheetFragment(
    processId: ProcessId
) : ConfiguratorAccess(processId), DatasheetView {

    /**
     * This is handed to subscribeConfiguration on each load, and cancelLoad disposes everything it
     * holds in one call.
     */
    private val loader: DisposableManager = DisposableManager()
    internal val listeners = ListenerRegistry()
    /**
     * Holds the furniture id, parametric info, datasheet, items and loaded flag, and is reset at
     * the start of every load and restore.
     */
    private val datasheetState = DatasheetState()

    override fun clearListeners() {
        for (listener in listeners.fragmentListeners) {
            listener.onClear()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Only the id and parametric info are saved; the datasheet and items are rebuilt by
        // reloading on restore.
        outState.putSerializable(stateKey("Datasheet_Furniture_Id_Key"), datasheetState.furnitureId)
        outState.putSerializable(stateKey("Datasheet_Parametric_Key"), datasheetState.parametricInformation)
    }

    override fun getDatasheetState(): DatasheetState = datasheetState

    override fun cancelLoad() {
        loader.disposeAll()
    }

    override fun initialize() {
        // Repeated calls do nothing once the fragment is initialized.
        if (initialized) {
            return
        }
        // Processes hosted in the drawer get DRAWER mode; all others get NORMAL.
        setMode(if (processId.isInDrawer()) BaseFragment.DisplayMode.DRAWER else BaseFragment.DisplayMode.NORMAL)
        setInitialized(true)
    }

    fun showError(cause: Throwable) {
        // Errors that arrive before initialization are dropped without showing a message.
        if (initialized) {
            activity.showMessage(ThrowableErrors.from(cause, activity).message)
        }
    }

    override fun removeListener(listener: Any) {
        // Removes the listener from both sets; a listener absent from a set leaves that set
        // unchanged.
        listeners.itemListeners.remove(listener)
        listeners.fragmentListeners.remove(listener)
    }

    @Suppress("UNCHECKED_CAST")
    override fun addListener(listener: Any) {
        (listeners.itemListeners as MutableSet<Any>).add(listener)
        if (listener is DatasheetItemListener) {
            listeners.fragmentListeners.add(listener)
        }
    }

    override fun notifyPageChanged(position: Int) {
        for (listener in listeners.fragmentListeners) {
            listener.onPageChanged(position)
        }
    }

    override fun isStandardMode(): Boolean {
        // Returns false only for the two visualization datasheet processes; for example,
        // DATASHEET_IN_VISUALIZATION gives false and every other id gives true.
        return processId !in arrayOf(
            ProcessId.DATASHEET_IN_VISUALIZATION,
            ProcessId.DATASHEET_REPLACEMENT_IN_VISUALIZATION
        )
    }

    override fun loadDatasheet(furnitureId: Long, parametricInformation: ParametricInformation?) {
        // Clears everything first, so no datasheet, items or loaded flag from a previous furniture
        // remain while the new load runs.
        datasheetState.apply {
            this.furnitureId = null
            this.parametricInformation = null
            datasheet = null
            items.clear()
            isLoaded = false
        }
        datasheetState.furnitureId = furnitureId
        datasheetState.parametricInformation = parametricInformation
        subscribeConfiguration(
            furnitureId,
            parametricInformation,
            loader,
            DatasheetCallback(this, 0),
            DatasheetCallback(this, 1)
        )
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)

        // A null bundle leaves the state untouched. A bundle without a saved id resets the state
        // but starts no load, and loadDatasheet repeats this reset whenever an id is present.
        savedInstanceState?.let { bundle ->
            datasheetState.apply {
                furnitureId = null
                parametricInformation = null
                datasheet = null
                items.clear()
                isLoaded = false
            }
            (bundle.getSerializable(stateKey("Datasheet_Furniture_Id_Key")) as Long?)?.let { furnitureId ->
                loadDatasheet(furnitureId, bundle.getSerializable(stateKey("Datasheet_Parametric_Key")) as ParametricInformation?)
            }
        }
    }

    companion object;

    /**
     * Both sets are HashSets, so adding the same listener twice keeps one entry, and the
     * notification order is not defined.
     */
    class ListenerRegistry {
        val itemListeners: MutableSet<DatasheetListener> = HashSet<DatasheetListener>()
        val fragmentListeners: MutableSet<DatasheetItemListener> = HashSet<DatasheetItemListener>()
    }
}
