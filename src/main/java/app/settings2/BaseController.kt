package app.settings2

import app.panel.ProcessDefinitions.ProcessId

/** A screen controller with a view of its own, shown again by [refreshView]. */
abstract class BaseController(processId: ProcessId?) : CatalogScreen(processId) {
    abstract fun refreshView()

    /** The work this controller runs, one job per key: a new job under a key ends the one before. */
    val worker = app.configuration2.DisposableManager()

    /** The screens listening to this controller. */
    val listeners = LinkedHashSet<Any>()

    open fun registerListener(listener: Any) {
        listeners.add(listener)
    }

    open fun unregisterListener(listener: Any) {
        listeners.remove(listener)
    }

    fun addListener(listener: Any) = registerListener(listener)

    fun removeListener(listener: Any) = unregisterListener(listener)

    fun isInitialized(): Boolean = initialized

    /** First use by a screen in [displayMode]: the controller loads what its screens show. */
    open fun initialize(displayMode: com.talrerel.osmose.android.activities.fragments.BaseFragment.DisplayMode) {
        setMode(displayMode)
        setInitialized(true)
    }

    /** Where the controller's screens are shown, once one of them opened it (see [openScreen]). */
    var host: androidx.fragment.app.FragmentManager? = null

    /** The controller is created again with [savedInstanceState]: prepares its state. */
    open fun onPrepareState(savedInstanceState: android.os.Bundle?) {}

    /** Drops what the user picked and a dialog was to confirm, when the controller is created again. */
    open fun clearSelection(savedInstanceState: android.os.Bundle?) {}

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        onPrepareState(savedInstanceState)
        clearSelection(savedInstanceState)
    }

    /** What the controller's screens save their changes through. */
    open fun createPresenter(): Any? = null

    /** The state of the controller's screens, made at first use (see [currentState]). */
    open fun createNavigationState(): contracts.StatefulController.State<*, *, *> = contracts.StatefulController.State<Any, Any, Any>()

    private var navigationState: contracts.StatefulController.State<*, *, *>? = null

    fun currentState(): contracts.StatefulController.State<*, *, *> =
        navigationState ?: createNavigationState().also { navigationState = it }

    open val buttonState: contracts.StatefulController.State<*, *, *>
        get() = currentState()

    /** Makes the navigation of the screens shown in [host] (see [currentState]). */
    open fun initNavigationHistory() {}

    /** Drops the listeners that the dialogs shown hold on this controller. */
    open fun clearDialogCallbacks() {}

    override fun detachDialogs() = clearDialogCallbacks()

    open fun openInMode(openingMode: com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode) {
        open(openingMode)
    }

    open fun openInModeWithManager(
        openingMode: com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode,
        manager: androidx.fragment.app.FragmentManager
    ) {
        open(openingMode)
        host = manager
    }

    /**
     * Opens the screens in [manager] (the one they had when null), showing item [position] of the
     * navigation, or the last one when -1.
     */
    fun openScreen(
        position: Int,
        openingMode: com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode,
        manager: androidx.fragment.app.FragmentManager?
    ) {
        open(openingMode)
        if (manager != null) host = manager
        val state = currentState()
        if (position >= 0) state.savedHistory.subList(position + 1, state.savedHistory.size).clear()
        initNavigationHistory()
        state.navigation?.showCurrent()
    }
}
