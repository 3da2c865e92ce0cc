package app.settings2

import android.os.Bundle
import androidx.annotation.ArrayRes
import androidx.annotation.BoolRes
import androidx.annotation.StringRes
import app.panel.ProcessDefinitions.ProcessId
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.stresslessconsumers.R

/**
 * Base of the screens' process controllers (presenters). A controller is created once per process
 * id by its activity (BaseActivity.getProcess), which binds itself to it and forwards its
 * lifecycle; it survives as long as that activity.
 */
open class ConfiguratorAccess(processId: ProcessId?) {

    val processId: ProcessId = requireNotNull(processId)

    lateinit var activity: BaseActivity

    var opened = false
    @JvmField
    var attached = false
    var started = false
    var initialized = false
        @JvmName("assignInitialized") set
    var state: BaseFragment.State = BaseFragment.State.LOADING
    var displayMode: BaseFragment.DisplayMode = BaseFragment.DisplayMode.NORMAL
        private set
    var openingMode: BaseFragment.OpeningMode = BaseFragment.OpeningMode.NORMAL
        private set

    open var isReady: Boolean = false

    /**
     * True on layouts for large screens (tablets).
     */
    val isLargeScreen: Boolean
        get() = activity.resources.getBoolean(R.bool.screens_is_large_screen)

    /**
     * Binds the controller to the activity that hosts it, then runs init once.
     */
    open fun bindActivity(activity: BaseActivity?) {
        this.activity = activity!!
        attached = true
        if (!initialized) init()
    }

    open fun unbind() {
        attached = false
        started = false
    }

    open fun init() {}

    open fun open(openingMode: BaseFragment.OpeningMode) {
        applyOpeningMode(openingMode)
        opened = true
    }

    fun applyOpeningMode(openingMode: BaseFragment.OpeningMode) {
        this.openingMode = openingMode
    }

    open fun onCreate(savedInstanceState: Bundle?) {
        onRestoreInstanceState(savedInstanceState)
    }

    open fun onStart() {
        markActive()
    }

    open fun markActive() {
        started = true
    }

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {
        started = false
    }

    open fun onSaveInstanceState(outState: Bundle) {}

    open fun onRestoreInstanceState(savedInstanceState: Bundle?) {}

    /**
     * Drops the references that shown dialogs hold to this controller (the activity is going away).
     */
    open fun detachDialogs() {}

    open fun release() {
        detachDialogs()
        dispose()
    }

    open fun dispose() {}

    fun setMode(displayMode: BaseFragment.DisplayMode) {
        this.displayMode = displayMode
    }

    fun setDisplayMode(mode: BaseFragment.Mode) =
        setMode(if (mode == BaseFragment.Mode.DRAWER) BaseFragment.DisplayMode.DRAWER else BaseFragment.DisplayMode.NORMAL)

    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
        isReady = initialized
    }

    /**
     * A name that is unique to this process, for fragment tags and saved-state keys.
     */
    fun uniqueTag(name: String): String = processId.name + "-" + name

    fun getTag(name: String): String = uniqueTag(name)

    fun dialogTag(name: String): String = uniqueTag("Dialog-$name")

    fun keyOf(name: String): String = uniqueTag(name)

    fun stateKey(name: String): String = uniqueTag(name)

    fun getString(@StringRes id: Int): String = activity.getString(id)

    fun getStringArray(@ArrayRes id: Int): Array<String> = activity.resources.getStringArray(id)

    fun getBoolean(@BoolRes id: Int): Boolean = activity.resources.getBoolean(id)

    fun isBooleanEnabled(@BoolRes id: Int): Boolean = getBoolean(id)

    fun hasOption(@BoolRes id: Int): Boolean = isBooleanEnabled(id)
}
