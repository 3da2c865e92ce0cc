package app.quotes

import android.content.Intent
import app.cart.process.CartProcessManager
import app.cart.process.CartProcessManager.CartProcessStep
import app.configuration2.DisposableManager
import app.configurator3.ConfiguratorApp
import app.dialogs.ProcessingDialog
import app.panel.ProcessDefinitions
import app.settings2.ConfiguratorAccess
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import mail.recap.RecapGenerator
import java.io.Serializable
import java.util.concurrent.atomic.AtomicLong

/**
 * Sends recaps step by step (quote connector, mail, ...): each run has its [DialogKey] and its
 * [CartProcessManager], which gives the steps of the output kind in order. The runs' requests are
 * the [dispatcher]'s jobs.
 */
open class QuoteManagerKey(processId: ProcessDefinitions.ProcessId) : ConfiguratorAccess(processId) {

    /** One run of the sending steps, and the dialog that shows it. */
    data class DialogKey(val id: Long) : Serializable

    /** The tags of the dialogs the runs show. */
    enum class ManagerTag {
        CONNECTOR, CONNECTOR_INFO;

        fun tag(controller: QuoteManagerKey): String = controller.dialogTag("QuoteManager-$name")
    }

    /** The requests of the runs, by target; a new request replaces the one of its target. */
    val dispatcher = DisposableManager()

    /** The recap views being sent. */
    var recaps: List<ProjectRecapView>? = null

    private val managers = HashMap<DialogKey, CartProcessManager>()
    private val dialogs = HashMap<DialogKey, ProcessingDialog>()
    private val endActions = HashMap<DialogKey, () -> Unit>()

    /** Starts a run of the steps of [manager] (already begun at [firstStep]); [onEnd] runs once it is done. */
    fun start(manager: CartProcessManager, firstStep: CartProcessStep, onEnd: () -> Unit) {
        val key = DialogKey(NEXT_KEY.incrementAndGet())
        managers[key] = manager
        endActions[key] = onEnd
        moveToStep(firstStep, key)
    }

    fun managerFor(key: DialogKey): CartProcessManager = managers.getOrPut(key) { CartProcessManager(processId) }

    internal fun attachDialog(dialog: ProcessingDialog, key: DialogKey) {
        dialogs[key] = dialog
    }

    fun removeDialog(key: DialogKey) {
        dialogs.remove(key)
    }

    /** Runs [step] of the run [key]; the steps this app has no screen for are passed over. */
    fun moveToStep(step: CartProcessStep, key: DialogKey) {
        val manager = managerFor(key)
        when (step) {
            CartProcessStep.CONNECTOR, CartProcessStep.SPI_CONNECTOR ->
                ConnectorQuoteController(this).showProcessDialog(key, step)
            CartProcessStep.SEND_MAIL, CartProcessStep.PRINT_MAIL -> {
                sendMail(manager)
                moveToStep(manager.nextStep(), key)
            }
            CartProcessStep.END -> {
                managers.remove(key)
                dialogs.remove(key)
                endActions.remove(key)?.invoke()
            }
            else -> moveToStep(manager.nextStep(), key)
        }
    }

    /** Hands the recap mail of [recaps], filled with the form's answers, to the user's mail app. */
    private fun sendMail(manager: CartProcessManager) {
        val views = recaps ?: return
        val mail = ConfiguratorApp.getRecapMailGenerator().buildEmail(
            views,
            RecapGenerator.GenerationInfo(RecapGenerator.OutputMode.MAIL_USER_INFO_AFTER_INTRO, senderForm = manager.senderFormResult),
        )
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, mail.subject)
            .putExtra(Intent.EXTRA_TEXT, mail.content)
        mail.alternateContent?.let { intent.putExtra(Intent.EXTRA_HTML_TEXT, it) }
        activity.startActivity(Intent.createChooser(intent, mail.subject))
    }

    companion object {
        private val NEXT_KEY = AtomicLong()
    }
}
