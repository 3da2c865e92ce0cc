package com.talrerel.osmose.android.activities

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.configurator3.AppNavigation
import app.panel.ProcessDefinitions
import app.settings2.ConfiguratorAccess
import com.talrerel.osmose.core.controller.error.ErrorBuilder
import navigation.LayoutController

/**
 * Base of the app's screens: tracks whether the activity is started, and routes tab requests of
 * the controllers to the main screen.
 */
open class BaseActivity : AppCompatActivity(), ActivityHost, LayoutController {

    private var stopped = true
    private var created = false
    private var resumed = false
    private var savedState: Bundle? = null
    private val storeMode = app.storemode.StoreModeController()

    /**
     * The controllers this activity hosts, made on first request and kept until it is destroyed.
     */
    private val processes = LinkedHashMap<ProcessDefinitions.ProcessId, ConfiguratorAccess>()

    /**
     * The catalog can only be updated or changed with a network, read once per activity.
     */
    val canUpdateCatalog: Lazy<Boolean> = lazy {
        @Suppress("DEPRECATION")
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo?.isConnected == true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = savedInstanceState
        created = true
    }

    override fun onStart() {
        super.onStart()
        stopped = false
        processes.values.forEach { it.onStart() }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        processes.values.forEach { it.onResume() }
        app.storemode.StoreModeController.startInactivityTimer(this)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        storeMode.onUserInteraction(this)
    }

    override fun onPause() {
        resumed = false
        processes.values.forEach { it.onPause() }
        super.onPause()
    }

    override fun onStop() {
        stopped = true
        processes.values.forEach { it.onStop() }
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        processes.values.forEach { it.onSaveInstanceState(outState) }
    }

    override fun onDestroy() {
        processes.values.forEach {
            it.release()
            it.unbind()
        }
        processes.clear()
        super.onDestroy()
    }

    /**
     * The controller of a process, made and bound to this activity on first request; it then
     * follows the activity's lifecycle from the current step.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getProcess(id: ProcessDefinitions.ProcessId): T = processes.getOrPut(id) {
        ProcessDefinitions.create(id).also {
            it.bindActivity(this)
            it.onCreate(savedState)
            if (!stopped) it.onStart()
            if (resumed) it.onResume()
        }
    } as T

    override fun getController(processId: ProcessDefinitions.ProcessId): Any = getProcess<ConfiguratorAccess>(processId)

    @Suppress("DEPRECATION")
    override fun topInset(): Int = window?.decorView?.rootWindowInsets?.systemWindowInsetTop ?: 0

    fun isStopped(): Boolean = stopped

    /** Where overlays are drawn over this screen: its content frame. */
    open fun overlayContainer(): android.view.ViewGroup = findViewById<android.view.ViewGroup>(android.R.id.content)!!

    fun isClosing(): Boolean = isFinishing || isDestroyed

    fun isReady(): Boolean = created && !isClosing()

    override fun showMessage(message: String?) {
        if (message.isNullOrEmpty() || isClosing()) return
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /** Shows the error to the user: its message, else its cause's. */
    open fun onError(error: ErrorBuilder.TalrerelError) {
        showMessage(error.message() ?: error.cause()?.localizedMessage)
    }

    /** Logs the error, and shows its message (else its cause's) when it is one shown to the user. */
    fun showError(error: errors.Result.ErrorCode) {
        error.acknowledge()
        if (error.kind == errors.Result.Kind.DISPLAYED) showMessage(error.message ?: error.cause?.localizedMessage)
    }

    /**
     * Shows a section of the main screen: from another screen, the main screen comes back to the
     * front on that section.
     */
    open fun refreshSection(section: AppNavigation.Section) {
        startActivity(NavigationActivity.intent(this, section))
    }

    /**
     * Whether this screen shows the help screen of the given id; a screen without help screens
     * has none, so their flags can be cleared.
     */
    open fun hasScreen(screenId: String): Boolean = false
}
