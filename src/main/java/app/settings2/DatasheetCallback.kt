/*
 * Delivers a datasheet load's result to the fragment's shared datasheet state and then to every
 * item listener, so the success path fills the state before anyone is notified.
 */
package app.settings2

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import io.reactivex.rxjava3.functions.Consumer

/**
 * The two outcomes of a datasheet load, for [DatasheetFragment]: branch 0 takes the loaded
 * configuration, branch 1 the failure.
 */
class DatasheetCallback<T : Any>(private val fragment: DatasheetFragment, private val branch: Int) : Consumer<T> {

    override fun accept(value: T) {
        when (branch) {
            0 -> {
                val configuration = value as Configuration
                val state = fragment.getDatasheetState()
                state.datasheet = configuration
                // Clearing first makes a second load replace the tabs rather than append to them;
                // with no catalog or tabs the list stays empty.
                state.items.clear()
                configuration.furniture()?.catalog()?.furnitureDescriptionTabs?.let { state.items.addAll(it) }
                state.isLoaded = true
                // A copy is iterated, so a listener that unregisters during its callback does not
                // disturb the loop.
                for (listener in fragment.listeners.itemListeners.toList()) listener.onDatasheetLoaded(state)
            }
            else -> {
                val cause = value as Throwable
                fragment.showError(cause)
                for (listener in fragment.listeners.itemListeners.toList()) listener.onDatasheetError(cause)
            }
        }
    }
}
