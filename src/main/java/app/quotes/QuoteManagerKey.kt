package app.quotes

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.cart.process.CartProcessManager
import app.cart.process.CartProcessManager.CartProcessStep
import app.configuration2.DisposableManager
import app.configurator3.ConfiguratorApp
import app.dialogs.ProcessingDialog
import app.links.LinkOpener
import app.panel.ProcessDefinitions
import app.settings2.ConfiguratorAccess
import com.talrerel.osmose.android.activities.WebViewFormActivity
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import datalayer.DataLayerManager
import dialogs.QuoteFormDialog
import forms.SenderFormCallback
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
        CONNECTOR, CONNECTOR_INFO, QUOTE_FORM;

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
            CartProcessStep.QUOTE_FORM -> showForm(manager, key)
            CartProcessStep.CONNECTOR_RESULT_URL, CartProcessStep.SPI_OPENING -> {
                // The quote's page (the connector's result, the created SPI project) opens in the app.
                LinkOpener.open(activity, manager.pendingName)
                moveToStep(manager.nextStep(), key)
            }
            CartProcessStep.SEND_TO_WEBVIEW_GET, CartProcessStep.SEND_TO_WEBVIEW_CART -> {
                // The current catalog's cart page, in the app's web form.
                activity.startActivity(Intent(activity, WebViewFormActivity::class.java).setData(cartUrl()?.let(Uri::parse)))
                moveToStep(manager.nextStep(), key)
            }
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

    /** Asks for the sender form: its answers go to [manager], and its validation goes on with the run. */
    private fun showForm(manager: CartProcessManager, key: DialogKey) {
        val tag = ManagerTag.QUOTE_FORM.tag(this)
        val form = QuoteFormDialog.newInstance(tag, activity.getString(R.string.information), activity.getString(R.string.validate))
        form.formListener = object : SenderFormCallback {
            override fun onFormResult(source: Any?, senderFormResult: SenderFormResult?) {
                manager.senderFormResult = senderFormResult
            }
        }
        form.listener = { _, which -> if (which == DialogInterface.BUTTON_POSITIVE) moveToStep(manager.nextStep(), key) }
        form.show(activity.supportFragmentManager, tag)
    }

    /** The cart page of the current catalog (its catalog configuration's cart_url); null when it has none. */
    private fun cartUrl(): String? {
        val catalog = DataLayerManager.catalogs.current(false) ?: return null
        return DataLayerManager.instance!!.store.sql().query("SELECT cart_url FROM catalog_configurations WHERE catalog_id = ?", listOf(catalog.id))
            .use { if (it.moveToNext()) it.getStringOrNull(0) else null }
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
