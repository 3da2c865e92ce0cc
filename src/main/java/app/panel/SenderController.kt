package app.panel

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import app.cart.process.CartProcessManager
import app.project.persistence.OutputKind
import app.quotes.QuoteManagerKey
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView

/**
 * The process that sends a recap (SENDER_IN_ACTIVITY): it keeps the answers of the sender form
 * that the recap panels hand it, and runs the sending steps of an output kind.
 */
class SenderController(processId: ProcessDefinitions.ProcessId) : QuoteManagerKey(processId) {

    /** The answers of the sender form, once given. */
    var formResult: SenderFormResult? = null
        private set

    /** The project whose recap is sent; null: the recap's own. */
    var target: Project? = null

    /** Where the sender's views are shown: a container of [host]. */
    var host: FragmentManager? = null
        private set

    @IdRes
    var containerId: Int = 0
        private set

    fun applyFormResult(result: SenderFormResult) {
        formResult = result
    }

    fun attachTo(host: FragmentManager, @IdRes containerId: Int) {
        this.host = host
        this.containerId = containerId
    }

    /**
     * Sends [items] with the steps of [output]; at the end, [onSent] then [afterSend] run (the
     * recap reloads, and its projects are kept where the output kind says so).
     */
    fun send(items: List<ProjectRecapView>, output: OutputKind, onSent: () -> Unit, afterSend: () -> Any?) {
        recaps = items
        val manager = CartProcessManager(processId)
        manager.senderFormResult = formResult
        start(manager, manager.begin(output, null, null)) {
            onSent()
            afterSend()
        }
    }
}
